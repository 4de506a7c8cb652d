/*
 * Passes strings between screens that share this ViewModel; each update method writes one private
 * mutable holder, which observers read through its read-only LiveData view.
 */
package com.allevia.quran.reciters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SharedViewModel: ViewModel() {
    private val _message_fav = MutableLiveData<String>()
    private val _message_reciters = MutableLiveData<String>()

    val message_fav: LiveData<String>
        get() = _message_fav

    val message_reciters: LiveData<String>
        get() = _message_reciters

    /**
     * Assigning value must happen on the main thread, and observers receive only the latest
     * string.
     */
    fun updateMessage_from_Fav_to_Reciters(newMessage_fav: String) {
        _message_fav.value = newMessage_fav
    }

    fun updateMessage_from_Reciters_to_Fav(newMessage_reciters: String) {
        _message_reciters.value = newMessage_reciters
    }
}
