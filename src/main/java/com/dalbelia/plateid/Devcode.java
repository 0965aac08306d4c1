/*
 * Declares an empty public class with no members.
 */
package com.dalbelia.plateid;

public class Devcode {
}
