/*
 * Lists dialog kinds as plain enum constants, with no fields or methods attached.
 */
package com.obbevel.mathrush.data;

public enum DialogType {
    Account,
    Confirm,
    GameProcess,
    Help,
    Pause,
    RateUs,
    Settings,
    Share,
    EndGame,
    Result,
    ConfirmMenu,
    ConfirmRestart,
    LevelUp,
    Start
}
