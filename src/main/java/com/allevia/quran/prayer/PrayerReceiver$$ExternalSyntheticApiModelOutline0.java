package com.allevia.quran.prayer;

// This class is isolated by virtue of it only containing dexing artifacts. If the residual contains any
// values at all, that means that an API reference has found its way to a location where it is not allowed and
// must be relocated or rewritten.

public abstract class PrayerReceiver$$ExternalSyntheticApiModelOutline0 {
}
