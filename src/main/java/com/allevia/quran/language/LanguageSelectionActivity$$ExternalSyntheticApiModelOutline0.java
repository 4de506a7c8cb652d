/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.allevia.quran.language;

public abstract class LanguageSelectionActivity$$ExternalSyntheticApiModelOutline0 {
}
