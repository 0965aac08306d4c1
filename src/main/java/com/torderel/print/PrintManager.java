/* The device's receipt printer service ("torderel_print"); the app fetches it but prints nothing. */
package com.torderel.print;

public class PrintManager {
}
