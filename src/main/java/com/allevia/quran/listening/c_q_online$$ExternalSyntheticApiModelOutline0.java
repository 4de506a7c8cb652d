/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.allevia.quran.listening;

public abstract class c_q_online$$ExternalSyntheticApiModelOutline0 {
}
