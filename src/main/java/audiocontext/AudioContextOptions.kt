package audiocontext

/** The audio settings a player call carries. */
data class AudioContextOptions(
    val isSpeakerphoneOn: Boolean,
    val stayAwake: Boolean,
    val contentType: Int,
    val usageType: Int,
    val audioFocus: Int,
    val audioMode: Int
)
