package gmslocation

/** The fused location API; reading its marker loads it before a client is made. */
object LocationApi {
    @JvmField
    val marker = "LocationServices.API"
}
