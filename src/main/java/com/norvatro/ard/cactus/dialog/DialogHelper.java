package com.norvatro.ard.cactus.dialog;

/** The name the screens use for DialogManager. */
public class DialogHelper extends DialogManager {
}
