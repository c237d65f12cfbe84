/*
 * Generates random arithmetic quiz questions of the form "a op b ... = shown answer", where the
 * shown answer is either the true value or a nearby wrong one, and wraps each in a DebugFormula.
 * generateFormula maps a difficulty level to a sign count, a digit count for each operand and
 * whether powers and roots may appear. FormulaBuilder.build then draws signs, sorts them by
 * priority and picks operands from the rightmost one leftward, so each pair fits its sign's
 * bounds; the finished value must lie between 1 and 999. Helpers report a bad draw through the
 * builder's shared isFormulaError flag, and build then redraws the whole formula. The static
 * lastFormula is shared across calls, so build never returns the same question text twice in a
 * row.
 */
package com.obbevel.mathrush.util;

import com.obbevel.mathrush.data.DebugFormula;

import java.util.Random;

public class FormulaGenerator {

    public final static String TAG = FormulaGenerator.class.getSimpleName();

    /**
     * Wrong answers are drawn within SPREAD_PERCENT of the true step value on each side, but with
     * a spread of at least SPREAD_MIN.
     */
    public final static int SPREAD_MIN = 2;
    public final static float SPREAD_PERCENT = 0.1f;
    /**
     * One value for the whole process, shared by every builder. It holds the last formula that
     * build returned, and build draws again whenever a new question string equals this one's.
     */
    private static InnerFormula lastFormula;

    /**
     * Maps difficulty 1 to 10 onto a builder setup and builds one formula. Levels 1–4 use one sign
     * without powers or roots and grow the digit counts (1+1, 2+1 in either order, 3+1 in either
     * order, 2+2). Level 5 uses two signs on single digits, and level 6 mixes earlier shapes.
     * Levels 7 and 8 add powers and roots with two signs, and levels 9 and 10 use three signs with
     * digit counts drawn at random. number is passed unchanged into the DebugFormula.
     */
    public static DebugFormula generateFormula(int difficult, int number) {
        FormulaBuilder builder = new FormulaBuilder();
        InnerFormula formula = null;
        Random rand = new Random();
        int r;
        switch (difficult) {
            case 1:
                formula = builder
                        .setSignNumType(SignNumType.ONE_SIGN)
                        .setFirstNumDigits(1)
                        .setSecondNumDigits(1)
                        .setSignType(SignType.WITHOUT_POW_SQRT).build();
                break;
            case 2:
                if (rand.nextBoolean()) {
                    formula = builder
                            .setSignNumType(SignNumType.ONE_SIGN)
                            .setFirstNumDigits(2)
                            .setSecondNumDigits(1)
                            .setSignType(SignType.WITHOUT_POW_SQRT).build();
                } else {
                    formula = builder
                            .setSignNumType(SignNumType.ONE_SIGN)
                            .setFirstNumDigits(1)
                            .setSecondNumDigits(2)
                            .setSignType(SignType.WITHOUT_POW_SQRT).build();
                }
                break;
            case 3:
                if (rand.nextBoolean()) {
                    formula = builder
                            .setSignNumType(SignNumType.ONE_SIGN)
                            .setFirstNumDigits(3)
                            .setSecondNumDigits(1)
                            .setSignType(SignType.WITHOUT_POW_SQRT).build();
                } else {
                    formula = builder
                            .setSignNumType(SignNumType.ONE_SIGN)
                            .setFirstNumDigits(1)
                            .setSecondNumDigits(3)
                            .setSignType(SignType.WITHOUT_POW_SQRT).build();
                }
                break;
            case 4:
                formula = builder
                        .setSignNumType(SignNumType.ONE_SIGN)
                        .setFirstNumDigits(2)
                        .setSecondNumDigits(2)
                        .setSignType(SignType.WITHOUT_POW_SQRT).build();
                break;
            case 5:
                formula = builder
                        .setSignNumType(SignNumType.TWO_SIGN)
                        .setFirstNumDigits(1)
                        .setSecondNumDigits(1)
                        .setThirdNumDigits(1)
                        .setSignType(SignType.WITHOUT_POW_SQRT).build();
                break;
            case 6:
                // r in 0..99 splits level 6 into three shapes: below 20 (20%) a 3-digit and a
                // 1-digit operand in random order, 20..49 (30%) two 2-digit operands, and 50..99
                // (50%) two signs over three single digits.
                r = rand.nextInt(100);
                if (r < 20) {
                    if (rand.nextBoolean()) {
                        formula = builder
                                .setSignNumType(SignNumType.ONE_SIGN)
                                .setFirstNumDigits(3)
                                .setSecondNumDigits(1)
                                .setSignType(SignType.WITHOUT_POW_SQRT).build();
                    } else {
                        formula = builder
                                .setSignNumType(SignNumType.ONE_SIGN)
                                .setFirstNumDigits(1)
                                .setSecondNumDigits(3)
                                .setSignType(SignType.WITHOUT_POW_SQRT).build();
                    }
                } else if (r < 50) {
                    formula = builder
                            .setSignNumType(SignNumType.ONE_SIGN)
                            .setFirstNumDigits(2)
                            .setSecondNumDigits(2)
                            .setSignType(SignType.WITHOUT_POW_SQRT).build();
                } else {
                    formula = builder
                            .setSignNumType(SignNumType.TWO_SIGN)
                            .setFirstNumDigits(1)
                            .setSecondNumDigits(1)
                            .setThirdNumDigits(1)
                            .setSignType(SignType.WITHOUT_POW_SQRT).build();
                }
                break;
            case 7:
                // nextInt(6) picks one of six equally likely digit layouts for three operands
                // (2,1,1 / 1,2,1 / 1,1,2 / 2,2,1 / 2,1,2 / 1,2,2). The all-two-digit layout is
                // left to level 8.
                switch (rand.nextInt(6)) {
                    case 0:
                        formula = builder
                                .setSignNumType(SignNumType.TWO_SIGN)
                                .setFirstNumDigits(2)
                                .setSecondNumDigits(1)
                                .setThirdNumDigits(1)
                                .setSignType(SignType.WITH_POW_SQRT).build();
                        break;
                    case 1:
                        formula = builder
                                .setSignNumType(SignNumType.TWO_SIGN)
                                .setFirstNumDigits(1)
                                .setSecondNumDigits(2)
                                .setThirdNumDigits(1)
                                .setSignType(SignType.WITH_POW_SQRT).build();
                        break;
                    case 2:
                        formula = builder
                                .setSignNumType(SignNumType.TWO_SIGN)
                                .setFirstNumDigits(1)
                                .setSecondNumDigits(1)
                                .setThirdNumDigits(2)
                                .setSignType(SignType.WITH_POW_SQRT).build();
                        break;
                    case 3:
                        formula = builder
                                .setSignNumType(SignNumType.TWO_SIGN)
                                .setFirstNumDigits(2)
                                .setSecondNumDigits(2)
                                .setThirdNumDigits(1)
                                .setSignType(SignType.WITH_POW_SQRT).build();
                        break;
                    case 4:
                        formula = builder
                                .setSignNumType(SignNumType.TWO_SIGN)
                                .setFirstNumDigits(2)
                                .setSecondNumDigits(1)
                                .setThirdNumDigits(2)
                                .setSignType(SignType.WITH_POW_SQRT).build();
                        break;
                    case 5:
                        formula = builder
                                .setSignNumType(SignNumType.TWO_SIGN)
                                .setFirstNumDigits(1)
                                .setSecondNumDigits(2)
                                .setThirdNumDigits(2)
                                .setSignType(SignType.WITH_POW_SQRT).build();
                        break;
                }
                break;
            case 8:
                formula = builder
                        .setSignNumType(SignNumType.TWO_SIGN)
                        .setFirstNumDigits(2)
                        .setSecondNumDigits(2)
                        .setThirdNumDigits(2)
                        .setSignType(SignType.WITH_POW_SQRT).build();
                break;
            case 9:
                // Level 9 gives each of the four operands one or two digits by its own coin flip,
                // so there are 16 equally likely layouts before build runs.
                builder.setSignNumType(SignNumType.THREE_SIGN).setSignType(SignType.WITH_POW_SQRT);
                if (rand.nextBoolean()) {
                    builder.setFirstNumDigits(1);
                } else {
                    builder.setFirstNumDigits(2);
                }
                if (rand.nextBoolean()) {
                    builder.setSecondNumDigits(1);
                } else {
                    builder.setSecondNumDigits(2);
                }
                if (rand.nextBoolean()) {
                    builder.setThirdNumDigits(1);
                } else {
                    builder.setThirdNumDigits(2);
                }
                if (rand.nextBoolean()) {
                    builder.setFourthNumDigits(1);
                } else {
                    builder.setFourthNumDigits(2);
                }
                formula = builder.build();
                break;
            case 10:
                builder.setSignNumType(SignNumType.THREE_SIGN).setSignType(SignType.WITH_POW_SQRT);
                // Level 10 draws each operand's digit count uniformly from 1, 2 and 3 with a fresh
                // nextInt(3), giving 81 possible layouts.
                r = rand.nextInt(3);
                if (r == 0) {
                    builder.setFirstNumDigits(1);
                } else if (r == 1) {
                    builder.setFirstNumDigits(2);
                } else {
                    builder.setFirstNumDigits(3);
                }
                r = rand.nextInt(3);
                if (r == 0) {
                    builder.setSecondNumDigits(1);
                } else if (r == 1) {
                    builder.setSecondNumDigits(2);
                } else {
                    builder.setSecondNumDigits(3);
                }
                r = rand.nextInt(3);
                if (r == 0) {
                    builder.setThirdNumDigits(1);
                } else if (r == 1) {
                    builder.setThirdNumDigits(2);
                } else {
                    builder.setThirdNumDigits(3);
                }
                r = rand.nextInt(3);
                if (r == 0) {
                    builder.setFourthNumDigits(1);
                } else if (r == 1) {
                    builder.setFourthNumDigits(2);
                } else {
                    builder.setFourthNumDigits(3);
                }
                formula = builder.build();
                break;
        }
        // The DebugFormula receives the question text, whether the shown answer is correct, the
        // difficulty, the caller's number and the whole InnerFormula.
        return new DebugFormula(formula.getQuestion(), formula.isRight(), difficult, number, formula);
    }

    /**
     * Result of one build: the question string, whether its shown answer is the true one, and the
     * raw operands and signs in data.
     */
    public static class InnerFormula {
        private String mQuestion;
        private boolean mIsRight;

        public String getQuestion() {
            return mQuestion;
        }

        public void setQuestion(String question) {
            mQuestion = question;
        }

        public boolean isRight() {
            return mIsRight;
        }

        public void setRight(boolean right) {
            mIsRight = right;
        }

        /**
         * build sets this only after a draw passes every check. calculateFormula,
         * generateIncorrectAnswer and formulaToString read it, so it must be set before they are
         * called.
         */
        public InnerData data;

        /**
         * A non-static inner class, so each instance is created through an InnerFormula as
         * result.new InnerData(). An operand in a rooted position is stored as its square, so a
         * rooted 7 is held as 49. thirdOperand and fourthOperand keep Integer.MIN_VALUE when the
         * formula has too few signs to reach them.
         */
        public class InnerData {
            public Sign firstSign;
            public Sign secondSign;
            public Sign thirdSign;
            public int firstOperand;
            public int secondOperand;
            public int thirdOperand;
            public int fourthOperand;
            public boolean isSecondSQRT;
            public boolean isThirdSQRT;
            public boolean isFourthSQRT;
            public SignType type;
            public SignNumType numType;
            /**
             * The digit counts requested for each operand, copied from the builder's settings.
             */
            public int firstOperandNum;
            public int secondOperandNum;
            public int thirdOperandNum;
            public int fourthOperandNum;
            /**
             * trueAnswer is the exact value of the formula. answer is what the question shows
             * after " = ": it equals trueAnswer when isRight is true and is a drawn wrong value
             * otherwise.
             */
            public int trueAnswer;
            public int answer;
            /**
             * Counts the redraws build made before this formula, up to and including the
             * answer-range check. The later rejections (a non-positive shown answer, a repeated
             * question) do not add to it.
             */
            public int resingCount;
        }
    }

    public enum SignType {
        WITHOUT_POW_SQRT, WITH_POW_SQRT;
    }

    public enum SignNumType {
        ONE_SIGN, TWO_SIGN, THREE_SIGN;
    }

    public enum Sign {
        /**
         * Priority drives both the sign ordering and the evaluation: PLUS and MINUS 1, MULTIPLY
         * and DIVISION 2, POW 3. SQRT has 0 and never stays as a sign in a built formula, because
         * resign turns it into a flag on the operand to its right. The four basic signs must stay
         * first, since generateSign picks them as values()[0..3].
         */
        PLUS(1), MINUS(1), MULTIPLY(2), DIVISION(2), POW(3), SQRT(0);

        private int priority;

        Sign(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }

        @Override
        public String toString() {
            // Text placed between operands, padded with spaces. DIVISION prints as a colon, and
            // SQRT gives an empty string because formulaToString writes roots in front of the
            // operand.
            String res = "";
            switch (this) {
                case PLUS:
                    res = " + ";
                    break;
                case MINUS:
                    res = " - ";
                    break;
                case MULTIPLY:
                    res = " * ";
                    break;
                case DIVISION:
                    res = " : ";
                    break;
                case POW:
                    res = " ^ ";
                    break;
                case SQRT:
                    break;
            }
            return res;
        }
    }

    /**
     * Holds the draw settings and the current signs, and draws one formula per build call. Its
     * helpers report a bad draw by setting isFormulaError instead of throwing, so any caller of
     * getLeftOperand or generateOperand must read the flag right after the call.
     */
    private static class FormulaBuilder {

        static boolean isCorrectFormula = true;
        private Sign firstSign;
        private Sign secondSign;
        private Sign thirdSign;
        private int firstNumDigits;
        private int secondNumDigits;
        private int thirdNumDigits;
        private int fourthNumDigits;
        private boolean isSecondNumSQRT;
        private boolean isThirdNumSQRT;
        private boolean isFourthNumSQRT;
        private SignType signType;
        private SignNumType signNumType;
        /**
         * Shared error flag. generateOperand, getLeftOperand and build's own checks set it to
         * true, and build clears it at the start of each attempt.
         */
        private boolean isFormulaError;

        /**
         * The defaults describe one sign between two single-digit operands with no powers or
         * roots. The PLUS signs are placeholders that resign replaces.
         */
        public FormulaBuilder() {
            firstSign = Sign.PLUS;
            secondSign = Sign.PLUS;
            thirdSign = Sign.PLUS;
            firstNumDigits = 1;
            secondNumDigits = 1;
            thirdNumDigits = 1;
            fourthNumDigits = 1;
            isSecondNumSQRT = false;
            isThirdNumSQRT = false;
            isFourthNumSQRT = false;
            signNumType = SignNumType.ONE_SIGN;
            signType = SignType.WITHOUT_POW_SQRT;
            isFormulaError = false;
        }

        public FormulaBuilder setSignNumType(SignNumType numType) {
            signNumType = numType;
            return this;
        }

        private FormulaBuilder setFirstSign(Sign firstSign) {
            this.firstSign = firstSign;
            return this;
        }

        private FormulaBuilder setSecondSign(Sign secondSign) {
            this.secondSign = secondSign;
            return this;
        }

        public FormulaBuilder setFirstNumDigits(int firstNumDigits) {
            this.firstNumDigits = firstNumDigits;
            return this;
        }

        public FormulaBuilder setSecondNumDigits(int secondNumDigits) {
            this.secondNumDigits = secondNumDigits;
            return this;
        }

        public FormulaBuilder setThirdNumDigits(int thirdNumDigits) {
            this.thirdNumDigits = thirdNumDigits;
            return this;
        }

        public FormulaBuilder setFourthNumDigits(int fourthNumDigits) {
            this.fourthNumDigits = fourthNumDigits;
            return this;
        }

        private FormulaBuilder setSecondNumSQRT(boolean secondNumSQRT) {
            isSecondNumSQRT = secondNumSQRT;
            return this;
        }

        private FormulaBuilder setThirdNumSQRT(boolean thirdNumSQRT) {
            isThirdNumSQRT = thirdNumSQRT;
            return this;
        }

        /**
         * Also redraws the signs at once through resign, so signs and root flags exist before
         * build runs; build draws them again on each attempt anyway.
         */
        public FormulaBuilder setSignType(SignType signType) {
            this.signType = signType;
            resign();
            return this;
        }

        /**
         * Draws until a formula passes every check, then stores it as lastFormula and returns it.
         * Each attempt redraws the signs, picks the rightmost operand, then picks each operand to
         * its left against the value it must combine with. It evaluates the whole formula and
         * rejects values outside 1..999. It then records the true answer, flips a coin to show
         * that answer or a wrong one, and renders the question.
         */
        public InnerFormula build() {
            InnerFormula result = new InnerFormula();
            int resingCount = 0;
            int firstOperand;
            int secondOperand;
            // Integer.MIN_VALUE marks the third and fourth operands as absent when the sign count
            // does not reach them; calculateFormula does not read them in those cases.
            int thirdOperand = Integer.MIN_VALUE;
            int fourthOperand = Integer.MIN_VALUE;
            int tmp;
            int ans;
            InnerFormula.InnerData data;
            //повторяем генерацию, пока не получится формула без ошибок
            isFormulaError = true;
            while (isFormulaError) {
                isFormulaError = false;
                //генерация знаков
                resign();

                // ONE_SIGN draws b, then a against b. TWO_SIGN and THREE_SIGN follow the same
                // pattern, starting at the last operand and moving left.
                if (signNumType == SignNumType.ONE_SIGN) {
                    if (isSecondNumSQRT) {
                        // A rooted operand is drawn as its root and then squared. For two digits
                        // the root range runs from ceil(sqrt(10)) = 4 to ceil(sqrt(100)) = 10,
                        // exclusive, so the root is 4..9 and the stored value is 16..81.
                        secondOperand = generateOperand((int) Math.ceil(Math.sqrt(getMinForNumDigits(secondNumDigits))), (int) Math.ceil(Math.sqrt(getMaxForNumDigits(secondNumDigits))));
                        secondOperand *= secondOperand;
                    } else
                        secondOperand = generateOperand(getMinForNumDigits(secondNumDigits), getMaxForNumDigits(secondNumDigits));
                    // A 1 to the right of MULTIPLY or DIVISION makes a trivial step, so the whole
                    // attempt is redrawn.
                    if ((firstSign == Sign.MULTIPLY || firstSign == Sign.DIVISION) && secondOperand == 1) {
                        isFormulaError = true;
                        resingCount++;
                        continue;
                    }
                    // The first operand is never rooted, so isLeftSqrt is false. getLeftOperand
                    // picks a so that a op b fits the bounds for firstSign, and sets
                    // isFormulaError when no such value exists.
                    firstOperand = getLeftOperand(firstSign, firstNumDigits, false, secondOperand, isSecondNumSQRT);
                    if (isFormulaError) {
                        resingCount++;
                        continue;
                    }
                } else if (signNumType == SignNumType.TWO_SIGN) {
                    if (isThirdNumSQRT) {
                        thirdOperand = generateOperand((int) Math.ceil(Math.sqrt(getMinForNumDigits(thirdNumDigits))), (int) Math.ceil(Math.sqrt(getMaxForNumDigits(thirdNumDigits))));
                        thirdOperand *= thirdOperand;
                    } else
                        thirdOperand = generateOperand(getMinForNumDigits(thirdNumDigits), getMaxForNumDigits(thirdNumDigits));
                    if ((secondSign == Sign.MULTIPLY || secondSign == Sign.DIVISION) && thirdOperand == 1) {
                        isFormulaError = true;
                        resingCount++;
                        continue;
                    }
                    // The pair b op2 c is built first, because sorting put the sign of higher or
                    // equal priority on the right.
                    secondOperand = getLeftOperand(secondSign, secondNumDigits, isSecondNumSQRT, thirdOperand, isThirdNumSQRT);
                    if (isFormulaError) {
                        resingCount++;
                        continue;
                    }
                    // When the first sign is MULTIPLY or DIVISION and binds at least as tightly as
                    // the second, it applies to b alone, so b = 1 would make that step trivial.
                    // With sorted signs this can only happen when both priorities are equal.
                    if ((firstSign.getPriority() >= secondSign.getPriority()) && ((firstSign == Sign.MULTIPLY) || (firstSign == Sign.DIVISION)) && (secondOperand == 1)) {
                        isFormulaError = true;
                        resingCount++;
                        continue;
                    }
                    // tmp is the value the first sign acts on. When the second sign binds tighter,
                    // it is b op2 c: in 3 + 4 * 5, tmp is 20. With equal priorities evaluation
                    // runs left to right, so a op1 b comes first and tmp is b itself.
                    tmp = calculateTwoNumbers(secondOperand, isSecondNumSQRT, secondSign, thirdOperand, isThirdNumSQRT);
                    if (firstSign.getPriority() == secondSign.getPriority())
                        tmp = secondOperand;
                    // a is chosen against tmp, which is a plain value, so both root flags are
                    // passed as false.
                    firstOperand = getLeftOperand(firstSign, firstNumDigits, false, tmp, false);
                    if (isFormulaError) {
                        resingCount++;
                        continue;
                    }
                } else {
                    // THREE_SIGN draws d first and works leftward through c, b and a, repeating
                    // the TWO_SIGN steps one level deeper.
                    if (isFourthNumSQRT) {
                        fourthOperand = generateOperand((int) Math.ceil(Math.sqrt(getMinForNumDigits(fourthNumDigits))), (int) Math.ceil(Math.sqrt(getMaxForNumDigits(fourthNumDigits))));
                        fourthOperand *= fourthOperand;
                    } else
                        fourthOperand = generateOperand(getMinForNumDigits(fourthNumDigits), getMaxForNumDigits(fourthNumDigits));
                    if ((thirdSign == Sign.MULTIPLY || thirdSign == Sign.DIVISION) && fourthOperand == 1) {
                        isFormulaError = true;
                        resingCount++;
                        continue;
                    }
                    thirdOperand = getLeftOperand(thirdSign, thirdNumDigits, isThirdNumSQRT, fourthOperand, isFourthNumSQRT);
                    if (isFormulaError) {
                        resingCount++;
                        continue;
                    }
                    // The same trivial-one guard as in TWO_SIGN, applied to the second sign and c.
                    if ((secondSign.getPriority() >= thirdSign.getPriority()) && ((secondSign == Sign.MULTIPLY) || (secondSign == Sign.DIVISION)) && (thirdOperand == 1)) {
                        isFormulaError = true;
                        resingCount++;
                        continue;
                    }
                    // tmp is c op3 d when the third sign binds tighter than the second, or c alone
                    // when they share a priority; b is then chosen against it.
                    tmp = calculateTwoNumbers(thirdOperand, isThirdNumSQRT, thirdSign, fourthOperand, isFourthNumSQRT);
                    if (secondSign.getPriority() == thirdSign.getPriority())
                        tmp = thirdOperand;
                    secondOperand = getLeftOperand(secondSign, secondNumDigits, isSecondNumSQRT, tmp, false);
                    if (isFormulaError) {
                        resingCount++;
                        continue;
                    }
                    // tmp becomes b op2 tmp, or just b when the first two signs share a priority.
                    // That is the value that a must combine with under the first sign.
                    tmp = calculateTwoNumbers(secondOperand, isSecondNumSQRT, secondSign, tmp, false);
                    if (firstSign.getPriority() == secondSign.getPriority())
                        tmp = secondOperand;
                    if ((firstSign.getPriority() >= secondSign.getPriority()) && ((firstSign == Sign.MULTIPLY) || (firstSign == Sign.DIVISION)) && (secondOperand == 1)) {
                        isFormulaError = true;
                        resingCount++;
                        continue;
                    }
                    firstOperand = getLeftOperand(firstSign, firstNumDigits, false, tmp, false);
                    if (isFormulaError) {
                        resingCount++;
                        continue;
                    }
                }
                // The whole formula is evaluated with the same precedence rules. A result of -1
                // (an inexact division anywhere), zero, a negative value or anything from 1000 up
                // fails the next check.
                ans = calculateFormula(signNumType, firstSign, secondSign, thirdSign, firstOperand, secondOperand, thirdOperand, fourthOperand, false,
                        isSecondNumSQRT, isThirdNumSQRT, isFourthNumSQRT);
                // Keeps the true answer within 1..999; each rejection here is counted in
                // resingCount.
                if ((ans <= 0) || ans >= 1000) {
                    isFormulaError = true;
                    resingCount++;
                    continue;
                }
                //создаем объект данных внутренней формулы
                data = result.new InnerData();
                data.numType = signNumType;
                data.firstOperand = firstOperand;
                data.secondOperand = secondOperand;
                data.thirdOperand = thirdOperand;
                data.fourthOperand = fourthOperand;
                data.firstSign = firstSign;
                data.secondSign = secondSign;
                data.thirdSign = thirdSign;
                data.isSecondSQRT = isSecondNumSQRT;
                data.isThirdSQRT = isThirdNumSQRT;
                data.isFourthSQRT = isFourthNumSQRT;
                data.firstOperandNum = firstNumDigits;
                data.secondOperandNum = secondNumDigits;
                data.thirdOperandNum = thirdNumDigits;
                data.fourthOperandNum = fourthNumDigits;
                data.resingCount = resingCount;
                result.data = data;
                //получаем правильный ответ
                int shownAnswer = calculateFormula(result);
                result.data.trueAnswer = shownAnswer;
                //выбираем правильный ответ или нет

                Random random = new Random();
                // This local hides the static field of the same name. The coin decides whether the
                // question shows the true answer or a wrong one.
                boolean isCorrectFormula = random.nextBoolean();
                if (!isCorrectFormula) {
                    shownAnswer = generateIncorrectAnswer(result);
                }
                // generateIncorrectAnswer can return 0, for example when its range collapses, so
                // such a draw is discarded. This path does not add to resingCount.
                if (shownAnswer <= 0) {
                    isFormulaError = true;
                    continue;
                }
                result.data.answer = shownAnswer;

                //устанавливаем результирующие поля
                result.setRight(isCorrectFormula);
                //генерируем строку вопроса
                result.setQuestion(formulaToString(result));

                // A question string equal to the previous one is rejected and the loop draws
                // again. The comparison includes the shown answer, so the same expression with a
                // different shown value passes.
                if (lastFormula == null || !result.getQuestion().equals(lastFormula.getQuestion())) {
                    lastFormula = result;
                    return result;
                } else {
                    isFormulaError = true;
                }

            }
            return null;
        }

        /**
         * Finds the operation that calculateFormula applies last, computes everything before it
         * exactly, and lets incorrectCalculate draw a wrong result for that final step only. The
         * wrong value therefore lies near the true answer, in the range that step could produce.
         * The cases follow calculateFormula's branches.
         */
        private int generateIncorrectAnswer(InnerFormula result) {
            int answer = -1;
            int tmp1;
            int tmp2;
            switch (result.data.numType) {
                case ONE_SIGN:
                    answer = incorrectCalculate(result.data.firstOperand, false, result.data.firstSign, result.data.secondOperand, result.data.isSecondSQRT);
                    break;
                case TWO_SIGN:
                    // With equal priorities the two signs run left to right, so a op1 b is exact
                    // and op2 is the step given a wrong result. Otherwise b op2 c is exact and op1
                    // is the last step.
                    if (result.data.firstSign.getPriority() == result.data.secondSign.getPriority()) {
                        tmp1 = calculateTwoNumbers(result.data.firstOperand, false, result.data.firstSign, result.data.secondOperand, result.data.isSecondSQRT);
                        answer = incorrectCalculate(tmp1, false, result.data.secondSign, result.data.thirdOperand, result.data.isThirdSQRT);
                    } else {
                        tmp1 = calculateTwoNumbers(result.data.secondOperand, result.data.isSecondSQRT, result.data.secondSign, result.data.thirdOperand, result.data.isThirdSQRT);
                        answer = incorrectCalculate(result.data.firstOperand, false, result.data.firstSign, tmp1, false);
                    }
                    break;
                case THREE_SIGN:
                    // All three signs share a priority, so evaluation runs left to right and op3
                    // is the step given a wrong result.
                    if ((result.data.firstSign.getPriority() == result.data.secondSign.getPriority()) && (result.data.secondSign.getPriority() == result.data.thirdSign.getPriority())) {
                        tmp1 = calculateTwoNumbers(result.data.firstOperand, false, result.data.firstSign, result.data.secondOperand, result.data.isSecondSQRT);
                        tmp1 = calculateTwoNumbers(tmp1, false, result.data.secondSign, result.data.thirdOperand, result.data.isThirdSQRT);
                        answer = incorrectCalculate(tmp1, false, result.data.thirdSign, result.data.fourthOperand, result.data.isFourthSQRT);
                    } else if (result.data.firstSign.getPriority() == result.data.secondSign.getPriority()) {
                        tmp1 = calculateTwoNumbers(result.data.firstOperand, false, result.data.firstSign, result.data.secondOperand, result.data.isSecondSQRT);
                        tmp2 = calculateTwoNumbers(result.data.thirdOperand, result.data.isThirdSQRT, result.data.thirdSign, result.data.fourthOperand, result.data.isFourthSQRT);
                        answer = incorrectCalculate(tmp1, false, result.data.secondSign, tmp2, false);
                    } else if (result.data.secondSign.getPriority() == result.data.thirdSign.getPriority()) {
                        // The last two signs share a priority above the first: b op2 c op3 d runs
                        // left to right before the first sign applies, as in calculateFormula.
                        tmp1 = calculateTwoNumbers(result.data.secondOperand, result.data.isSecondSQRT, result.data.secondSign, result.data.thirdOperand, result.data.isThirdSQRT);
                        tmp1 = calculateTwoNumbers(tmp1, false, result.data.thirdSign, result.data.fourthOperand, result.data.isFourthSQRT);
                        answer = incorrectCalculate(result.data.firstOperand, false, result.data.firstSign, tmp1, false);
                    } else {
                        tmp1 = calculateTwoNumbers(result.data.thirdOperand, result.data.isThirdSQRT, result.data.thirdSign, result.data.fourthOperand, result.data.isFourthSQRT);
                        tmp1 = calculateTwoNumbers(result.data.secondOperand, result.data.isSecondSQRT, result.data.secondSign, tmp1, false);
                        answer = incorrectCalculate(result.data.firstOperand, false, result.data.firstSign, tmp1, false);
                    }
                    break;
            }
            return answer;
        }

        /**
         * Draws a value different from q op p, within about 10% of it on each side (at least
         * SPREAD_MIN) and inside a range set by the sign. Example 45 + 12 = 57: the spread is
         * round(5.7) = 6, so candidates are 51..62, because generateOperand excludes the upper
         * end. The floor of 45 does not bite, and the draw repeats until it is not 57.
         */
        private int incorrectCalculate(int q, boolean isLeftSQRT, Sign sign, int p, boolean isRightSQRT) {
            int realAnswer = calculateTwoNumbers(q, isLeftSQRT, sign, p, isRightSQRT);
            int answer = realAnswer;
            //максимальный и минимальный диапазон чисел, в котором могут лежать ложные числа
            int minDiapazon = 0;
            int maxDiapazon = 0;
            // The range bounds below use the operands' real values, so rooted operands are reduced
            // to their roots first.
            if (isLeftSQRT) {
                q = (int) Math.sqrt(q);
            }
            if (isRightSQRT) {
                p = (int) Math.sqrt(p);
            }
            switch (sign) {
                case PLUS:
                    // For PLUS and MULTIPLY on positive operands the result is at least the larger
                    // operand, so that operand is the floor; the ceiling is 1000.
                    minDiapazon = Math.max(q, p);
                    maxDiapazon = 1000;
                    break;
                // For MINUS and DIVISION the result cannot exceed q, so candidates run from 1 up
                // to q, since q + 1 is exclusive. POW sets no bounds, so both stay 0, the range
                // collapses to 0, and build discards that answer.
                case MINUS:
                    maxDiapazon = q + 1;
                    minDiapazon = 1;
                    break;
                case MULTIPLY:
                    minDiapazon = Math.max(q, p);
                    maxDiapazon = 1000;
                    break;
                case DIVISION:
                    maxDiapazon = q + 1;
                    minDiapazon = 1;
                    break;
            }
            // Example real value 8: round(0.8) = 1, raised to SPREAD_MIN 2, so candidates come
            // from 6..9 before clamping.
            int localSpread = Math.round(realAnswer * SPREAD_PERCENT);
            if (localSpread < SPREAD_MIN)
                localSpread = SPREAD_MIN;
            int min = realAnswer - localSpread;
            int max = realAnswer + localSpread;
            // generateOperand excludes max, so the candidate is at most max - 1.
            if (min <= minDiapazon)
                min = minDiapazon;

            if (max >= maxDiapazon)
                max = maxDiapazon;
            // An empty range makes generateOperand return 0. That also ends the loop, since
            // realAnswer comes from a formula already checked to be positive.
            while (answer == realAnswer) {
                answer = generateOperand(min, max);
            }
            return answer;
        }

        /**
         * Picks the left operand of sign so that left sign right stays in bounds: a positive
         * difference, a sum or product below 1000, an exact division with a quotient of at least
         * 2, or a power below 1000. The left value has leftNumCount digits and is a perfect square
         * when isLeftSqrt is true. A rooted right value is reduced to its root first. On failure
         * it sets isFormulaError and returns 0.
         */
        public int getLeftOperand(Sign sign, int leftNumCount, boolean isLeftSqrt, int rightNum, boolean isRightSqrt) {
            int result = 0;
            if (isRightSqrt) {
                rightNum = (int) Math.sqrt(rightNum);
            }
            switch (sign) {
                // Example: right 950, two digits. 10 ≤ 1000 - 950, and upBorder drops from 100 to
                // 50, so a is 10..49 and the sum is at most 999.
                case PLUS:
                    if (getMinForNumDigits(leftNumCount) > getMaxForNumDigits(3) - rightNum) {
                        isFormulaError = true;
                        break;
                    }
                    int upBorder = getMaxForNumDigits(leftNumCount);
                    if (upBorder > getMaxForNumDigits(3) - rightNum) {
                        upBorder = getMaxForNumDigits(3) - rightNum;
                    }
                    if (!isLeftSqrt) {
                        result = generateOperand(getMinForNumDigits(leftNumCount), upBorder);
                    } else {
                        result =
                                (int) Math.pow(generateOperand((int) Math.ceil(Math.sqrt(getMinForNumDigits(leftNumCount))), (int) Math.ceil(Math.sqrt(upBorder))), 2);
                    }
                    break;
                // a must exceed right for a positive difference. Example: right 7, one digit. 10 >
                // 8, and the floor is raised to 8, so a is 8 or 9.
                case MINUS:
                    if (getMaxForNumDigits(leftNumCount) <= rightNum + 1) {
                        isFormulaError = true;
                        break;
                    }
                    int downBorder = getMinForNumDigits(leftNumCount);
                    if (downBorder <= rightNum) {
                        downBorder = rightNum + 1;
                    }
                    if (!isLeftSqrt) {
                        result = generateOperand(downBorder, getMaxForNumDigits(leftNumCount));
                    } else {
                        // A rooted left value is compared through its root. The square range drawn
                        // here can still give a root that is not above right, and the check below
                        // rejects that.
                        if (Math.sqrt(downBorder) <= rightNum) {
                            downBorder = rightNum + 1;
                        }
                        result = (int) Math.pow(generateOperand((int)Math.ceil(Math.sqrt(downBorder)), (int)Math.ceil(Math.sqrt(getMaxForNumDigits(leftNumCount)))), 2);
                    }
                    if ((result - rightNum <= 0) && !isLeftSqrt) {
                        isFormulaError = true;
                        result = 0;
                        break;
                    }
                    if ((Math.sqrt(result) - rightNum <= 0) && isLeftSqrt) {
                        isFormulaError = true;
                        result = 0;
                        break;
                    }
                    break;
                // A zero right value is refused before dividing. Example: right 40, two digits.
                // 1000 / 40 = 25 > 10, so upBorder drops to 25, a is 10..24 and the product is at
                // most 960.
                case MULTIPLY:
                    if ((rightNum == 0)||(getMinForNumDigits(leftNumCount) >= getMaxForNumDigits(3) / rightNum)) {
                        isFormulaError = true;
                        break;
                    }
                    upBorder = getMaxForNumDigits(leftNumCount);
                    if (upBorder > getMaxForNumDigits(3) / rightNum) {
                        upBorder = getMaxForNumDigits(3) / rightNum;
                    }
                    if (!isLeftSqrt) {
                        result = generateOperand(getMinForNumDigits(leftNumCount), upBorder);
                    } else {
                        result = (int) Math.pow(generateOperand((int) Math.ceil(Math.sqrt(getMinForNumDigits(leftNumCount))), (int) Math.ceil(Math.sqrt(upBorder)))
                                , 2);
                    }
                    break;
                // The left value must be a multiple of right, and right must be below half the
                // upper end of the digit range. Example: right 7, two digits. 7 < 50, and the
                // quotient runs from max(2, ceil(10/7) = 2) up to (int)(100/7.0) = 14, exclusive,
                // so 2..13, giving a = 14..91.
                case DIVISION:
                    if ((rightNum >= getMaxForNumDigits(leftNumCount) / 2) || (rightNum == 0)) {
                        isFormulaError = true;
                        break;
                    }
                    if (!isLeftSqrt) {
                        downBorder = 2;
                        if (Math.ceil(getMinForNumDigits(leftNumCount) / (double) (rightNum)) > downBorder)
                            downBorder = (int) Math.ceil(getMinForNumDigits(leftNumCount) / (double) (rightNum));
                        result = generateOperand(downBorder,
                                (int) (getMaxForNumDigits(leftNumCount) / (double) (rightNum))) * rightNum;
                    } else {
                        // The rooted left path picks a multiple of right within the root's range
                        // and squares it, so the root divides exactly by right.
                        downBorder = rightNum * 2;
                        if (downBorder < Math.ceil(getMinForNumDigits(leftNumCount) / (rightNum)))
                            downBorder = (int) Math.ceil(getMinForNumDigits(leftNumCount) / (rightNum));
                        result = generateOperand((int) Math.ceil(Math.sqrt(downBorder) / (rightNum)), (int) Math.ceil(Math.sqrt(getMaxForNumDigits(leftNumCount)) / (rightNum)))
                                * rightNum;
                        result *= result;
                    }
                    // A result below the digit range, or not above the right value, is rejected.
                    if (result < getMinForNumDigits(leftNumCount)) {
                        isFormulaError = true;
                        result = 0;
                        break;
                    }

                    // rightNum was reduced to its root at the top; squaring it gives back the
                    // stored square for the comparison below.
                    if (isRightSqrt)
                        rightNum *= rightNum;
                    if (result <= rightNum) {
                        isFormulaError = true;
                        result = 0;
                    }
                    break;
                // The base starts at 2, or at the floor of the digit range, and right is the
                // exponent. Example: right 2, two digits. 10² = 100 < 1000, and ceil(sqrt(1000)) =
                // 32 < 100, so the base is 10..31 and the power is at most 961.
                case POW:
                    int min = 2;
                    if (getMinForNumDigits(leftNumCount) > 2)
                        min = getMinForNumDigits(leftNumCount);
                    if (Math.pow(min, rightNum) >= getMaxForNumDigits(3)) {
                        isFormulaError = true;
                        break;
                    }
                    upBorder = getMaxForNumDigits(leftNumCount);
                    if (upBorder > Math.ceil(Math.pow(getMaxForNumDigits(3), (double) 1 / rightNum))) {
                        upBorder = (int) Math.ceil(Math.pow(getMaxForNumDigits(3), (double) 1 / rightNum));
                    }
                    result = generateOperand(min, upBorder);
                    break;
            }
            return result;
        }

        /**
         * Draws three signs for signType. A SQRT draw is replaced by a basic sign and marks the
         * operand after that position as rooted. Sorting moves only the signs, so the root flags
         * stay with their operand positions. If a POW then follows a rooted operand, resign runs
         * again with a fresh draw. All three signs are drawn even when the formula uses fewer.
         */
        private void resign() {
            firstSign = generateSign(signType);
            secondSign = generateSign(signType);
            thirdSign = generateSign(signType);
            if (firstSign == Sign.SQRT) {
                isSecondNumSQRT = true;
                firstSign = generateSign(SignType.WITHOUT_POW_SQRT);
            } else
                isSecondNumSQRT = false;
            if (secondSign == Sign.SQRT) {
                isThirdNumSQRT = true;
                secondSign = generateSign(SignType.WITHOUT_POW_SQRT);
            } else
                isThirdNumSQRT = false;
            if (thirdSign == Sign.SQRT) {
                isFourthNumSQRT = true;
                thirdSign = generateSign(SignType.WITHOUT_POW_SQRT);
            } else
                isFourthNumSQRT = false;
            sortSigns();
            if (((secondSign == Sign.POW) && isSecondNumSQRT) || ((thirdSign == Sign.POW) && isThirdNumSQRT)) {
                resign();
            }
        }

        /**
         * Orders the signs in use by non-decreasing priority from left to right. Two signs need
         * one swap; three signs go through compare-swaps of pairs (1,2), (2,3), (1,2), which sorts
         * any three values. Example: MULTIPLY, MULTIPLY, PLUS becomes PLUS, MULTIPLY, MULTIPLY.
         */
        private void sortSigns() {
            Sign tmp;
            if ((signNumType == SignNumType.TWO_SIGN) || (signNumType == SignNumType.THREE_SIGN)) {
                if (firstSign.getPriority() > secondSign.getPriority()) {
                    tmp = firstSign;
                    firstSign = secondSign;
                    secondSign = tmp;
                }
            }
            if (signNumType == SignNumType.THREE_SIGN) {
                if (secondSign.getPriority() > thirdSign.getPriority()) {
                    tmp = secondSign;
                    secondSign = thirdSign;
                    thirdSign = tmp;
                    if (firstSign.getPriority() > secondSign.getPriority()) {
                        tmp = firstSign;
                        firstSign = secondSign;
                        secondSign = tmp;
                    }
                }
            }
        }

        /**
         * Inclusive lower bound for a digit count: 1, 10 or 100. Any count outside 1..3 throws
         * FormulaException.
         */
        private int getMinForNumDigits(int count) {
            int min = 0;
            switch (count) {
                case 1:
                    min = 1;
                    break;
                case 2:
                    min = 10;
                    break;
                case 3:
                    min = 100;
                    break;
                default:
                    throw new FormulaException("getMinForNumDigits for " + count);
            }
            return min;
        }

        /**
         * The matching upper bound, used as an exclusive limit with generateOperand: 10, 100 or
         * 1000. getMaxForNumDigits(3) also serves as the 1000 ceiling for sums, products and
         * powers.
         */
        private int getMaxForNumDigits(int count) {
            int max = 0;
            switch (count) {
                case 1:
                    max = 10;
                    break;
                case 2:
                    max = 100;
                    break;
                case 3:
                    max = 1000;
                    break;
                default:
                    throw new FormulaException("getMaxForNumDigits for " + count);
            }
            return max;
        }

        /**
         * Renders a op b [op c [op d]] = answer from the stored data, taking the padded symbols
         * from Sign.toString. A fixed marker string goes before each rooted operand, and the
         * operand's stored square is printed. The shown answer is written, not trueAnswer, so the
         * text reflects the coin flip.
         */
        private String formulaToString(InnerFormula result) {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(result.data.firstOperand);
            stringBuilder.append(result.data.firstSign.toString());
            if (result.data.isSecondSQRT)
                stringBuilder.append("‚àö");
            stringBuilder.append(result.data.secondOperand);
            if ((result.data.numType == SignNumType.TWO_SIGN) || (result.data.numType == SignNumType.THREE_SIGN)) {
                stringBuilder.append(result.data.secondSign.toString());
                if (result.data.isThirdSQRT)
                    stringBuilder.append("‚àö");
                stringBuilder.append(result.data.thirdOperand);
            }
            if (result.data.numType == SignNumType.THREE_SIGN) {
                stringBuilder.append(result.data.thirdSign.toString());
                if (result.data.isFourthSQRT)
                    stringBuilder.append("‚àö");
                stringBuilder.append(result.data.fourthOperand);
            }
            stringBuilder.append(" = ").append(result.data.answer);
            return stringBuilder.toString();
        }

        /**
         * Maps a digit count to its full range. Any other count gives 0 without touching
         * isFormulaError.
         */
        private int generateOperand(int numCount) {
            int result = 0;
            switch (numCount) {
                case 1:
                    result = generateOperand(1, 10);
                    break;
                case 2:
                    result = generateOperand(10, 100);
                    break;
                case 3:
                    result = generateOperand(100, 1000);
                    break;
            }
            return result;
        }

        /**
         * Returns min + nextInt(max - min), a value in [min, max). An empty or negative range sets
         * isFormulaError and returns 0: (10, 100) gives 10..99, and (5, 5) gives 0 with the flag
         * set.
         */
        private int generateOperand(int min, int max) {
            if ((min >= max) || (min < 0) || (max < 0)) {
                isFormulaError = true;
                return 0;
            }

            // Always true here, since min >= max has already returned.
            if (max > min) {
                Random random = new Random();
                min += random.nextInt(max - min);
            }
            return min;
        }

        /**
         * WITHOUT_POW_SQRT picks from the first four constants. WITH_POW_SQRT picks from all six,
         * so POW and SQRT each come up one time in six.
         */
        private Sign generateSign(SignType type) {
            Sign result = null;
            Random random = new Random();
            switch (type) {
                case WITHOUT_POW_SQRT:
                    result = Sign.values()[random.nextInt(4)];
                    break;
                case WITH_POW_SQRT:
                    result = Sign.values()[random.nextInt(Sign.values().length)];
                    break;
            }
            return result;
        }

        /**
         * Digit count taken from the decimal text; a negative number also counts its minus sign.
         */
        private int getNumDigits(int num) {
            final String s = Integer.toString(num);
            return s.length();
        }

        /**
         * Applies sign to p and q, taking integer roots first where flagged. A -1 on either input
         * passes through as -1, and an inexact division also gives -1, so -1 serves as a failure
         * value along a chain. For example, 17 : 5 gives -1 while 15 : 5 gives 3. SQRT as a sign
         * throws ArithmeticException.
         */
        private int calculateTwoNumbers(int p, boolean isSqrt, Sign sign, int q, boolean isQSqrt) {
            int result = -1;
            if ((p == -1) || (q == -1)) {
                result = -1;
            } else {
                if (isSqrt) {
                    p = (int) Math.sqrt(p);
                }
                if (isQSqrt) {
                    q = (int) Math.sqrt(q);
                }

                switch (sign) {
                    case PLUS:
                        result = p + q;
                        break;
                    case MINUS:
                        result = p - q;
                        break;
                    case MULTIPLY:
                        result = p * q;
                        break;
                    case DIVISION:
                        if (p % q == 0) {
                            result = p / q;
                        }
                        break;
                    case POW:
                        result = (int) Math.pow(p, q);
                        break;
                    case SQRT:
                    default:
                        throw new ArithmeticException();
                }
            }
            return result;
        }

        /**
         * Evaluates the stored data; the first operand is never rooted.
         */
        private int calculateFormula(InnerFormula result) {
            return calculateFormula(result.data.numType, result.data.firstSign, result.data.secondSign, result.data.thirdSign, result.data.firstOperand, result.data.secondOperand, result.data.thirdOperand,
                    result.data.fourthOperand, false, result.data.isSecondSQRT, result.data.isThirdSQRT, result.data.isFourthSQRT);
        }

        /**
         * Evaluates up to three signs by priority. Two signs go left to right when the first binds
         * at least as tightly; otherwise the right-hand pair goes first. For three signs, 2 + 3 *
         * 4 ^ 2 gives 4^2 = 16, then 3 * 16 = 48, then 50. A -1 at any step gives -1 overall.
         */
        private int calculateFormula(SignNumType type, Sign firstSign, Sign secondSign, Sign thirdSign, int firstOperand, int secondOperand, int thirdOperand, int fourthOperand, boolean isFirstSqrt, boolean isSecondSqrt, boolean isThirdSQRT, boolean isFourthSQRT) {
            int result = 0;
            int tmp;
            if (type == SignNumType.ONE_SIGN) {
                result = calculateTwoNumbers(firstOperand, isFirstSqrt, firstSign, secondOperand, isSecondSqrt);
            } else if (type == SignNumType.TWO_SIGN) {
                if (firstSign.getPriority() >= secondSign.getPriority()) {
                    tmp = calculateTwoNumbers(firstOperand, isFirstSqrt, firstSign, secondOperand, isSecondSqrt);
                    if (tmp == -1) {
                        result = -1;
                    } else {
                        result = calculateTwoNumbers(tmp, false, secondSign, thirdOperand, isThirdSQRT);
                    }
                } else {
                    tmp = calculateTwoNumbers(secondOperand, isSecondSqrt, secondSign, thirdOperand, isThirdSQRT);
                    if (tmp == -1) {
                        result = -1;
                    } else {
                        result = calculateTwoNumbers(firstOperand, isFirstSqrt, firstSign, tmp, false);
                    }
                }
            } else {
                // The third sign binds tighter, so c op3 d comes first. Then a op1 (b op2 tmp)
                // when op2 outranks op1, or (a op1 b) op2 tmp otherwise.
                if (thirdSign.getPriority() > secondSign.getPriority()) {
                    tmp = calculateTwoNumbers(thirdOperand, isThirdSQRT, thirdSign, fourthOperand, isFourthSQRT);
                    if (tmp == -1) {
                        result = -1;
                    } else {
                        if (secondSign.getPriority() > firstSign.getPriority()) {
                            result = calculateTwoNumbers(firstOperand, isFirstSqrt, firstSign, calculateTwoNumbers(secondOperand, isSecondSqrt, secondSign, tmp, false)
                                    , false);
                        } else {
                            result = calculateTwoNumbers(calculateTwoNumbers(firstOperand, isFirstSqrt, firstSign, secondOperand, isSecondSqrt)
                                    , false, secondSign, tmp, false);
                        }
                    }
                } else {
                    // Example 2 + 3 * 4 : 6: 3 * 4 = 12, then 12 : 6 = 2, then 2 + 2 = 4.
                    if ((secondSign.getPriority() == thirdSign.getPriority()) && (secondSign.getPriority() > firstSign.getPriority())) {
                        tmp = calculateTwoNumbers(secondOperand, isSecondSqrt, secondSign, thirdOperand, isThirdSQRT);
                        if (tmp == -1) {
                            result = -1;
                        } else {
                            tmp = calculateTwoNumbers(tmp, false, thirdSign, fourthOperand, isFourthSQRT);
                            if (tmp == -1) {
                                result = -1;
                            } else {
                                result = calculateTwoNumbers(firstOperand, isFirstSqrt, firstSign, tmp, false);
                            }
                        }
                    } else {
                        // With signs sorted by resign, this branch means all three share a
                        // priority and are evaluated left to right, e.g. 8 - 3 + 2 gives 5, then
                        // 7.
                        tmp = calculateTwoNumbers(firstOperand, false, firstSign, secondOperand, isSecondSqrt);
                        tmp = calculateTwoNumbers(tmp, false, secondSign, thirdOperand, isThirdSQRT);
                        if (tmp == -1) {
                            result = -1;
                        } else {
                            result = calculateTwoNumbers(tmp, false, thirdSign, fourthOperand, isFourthSQRT);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Thrown by the digit-range helpers for counts outside 1..3. As an ArithmeticException it
         * needs no throws clause.
         */
        public static class FormulaException extends ArithmeticException {

            public FormulaException() {
                super();
            }

            public FormulaException(String s) {
                super(s);
            }
        }
    }
}
