package com.elsafen.voip.call

import android.content.Context
import android.media.AudioManager

/**
 * Routes the call's audio through the platform AudioManager: out of the loudspeaker or the
 * earpiece, with the microphone muted or not.
 */
class RTCAudioManager private constructor(context: Context) {

    enum class AudioDevice { SPEAKER_PHONE, EARPIECE }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var defaultAudioDevice = AudioDevice.SPEAKER_PHONE

    private var selectedAudioDevice: AudioDevice? = null

    /** The device used until another is selected. */
    fun setDefaultAudioDevice(device: AudioDevice) {
        defaultAudioDevice = device
        if (selectedAudioDevice == null) {
            setAudioDevice(defaultAudioDevice)
        }
    }

    fun setAudioDevice(device: AudioDevice) {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = device == AudioDevice.SPEAKER_PHONE
        selectedAudioDevice = device
    }

    fun setMicrophoneMute(mute: Boolean) {
        audioManager.isMicrophoneMute = mute
    }

    companion object {
        fun create(context: Context): RTCAudioManager = RTCAudioManager(context.applicationContext)
    }
}
