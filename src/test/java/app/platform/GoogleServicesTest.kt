/*
 * Exercises PlatformUtils' Firebase and Play services helpers under Robolectric. Each test builds
 * real library objects, passes them through one helper and checks exactly what comes out: maps,
 * encoder call sequences, request objects, tasks or binder transactions. No state is shared
 * between tests, because every test builds its own tasks, builders and package-manager entries.
 */
package app.platform

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.wrapper.TaggedHolder
import auth.AccountUser
import auth.TokenResult
import authcredentials.FacebookSignInCredential
import authcredentials.GithubSignInCredential
import authcredentials.GoogleSignInCredential
import authcredentials.OAuthSignInCredential
import authcredentials.PlayGamesSignInCredential
import authcredentials.SignInCredential
import authcredentials.TwitterSignInCredential
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.firebase_auth_api.zzajb
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.google.firestore.v1.ArrayValue
import com.google.firestore.v1.MapValue
import com.google.firestore.v1.Value
import com.google.protobuf.ByteString
import com.google.protobuf.NullValue
import com.google.protobuf.Timestamp
import com.google.type.LatLng
import indexencoding.IndexByteEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import telemetry.TelemetryClient
import telemetry.TelemetryService

@RunWith(RobolectricTestRunner::class)
class GoogleServicesTest {

    @Test
    fun taskSnapshotToMap() {
        val ref = StorageReference("files/a.txt")
        // A completed task makes the snapshot report the total as transferred, so the 40 passed in
        // comes back as 100.
        val done = TaskCompletionSource<Any?>().apply { setResult(null) }.task
        val running = TaskCompletionSource<Any?>().task
        assertEquals(
            mapOf("path" to "files/a.txt", "bytesTransferred" to 100L, "totalBytes" to 100L),
            PlatformUtils.taskSnapshotToMap(FileDownloadTask.TaskSnapshot(ref, done, 40, 100))
        )
        // While the task is still running, the raw byte count of 40 passes through unchanged.
        assertEquals(40L, PlatformUtils.taskSnapshotToMap(FileDownloadTask.TaskSnapshot(ref, running, 40, 100))["bytesTransferred"])
        // Metadata becomes a nested map, with the size converted to a Long and the custom metadata
        // kept as a map.
        val metadata = StorageMetadata("a.txt", "files/a.txt", 100, "text/plain", mapOf("k" to "v"))
        val upload = PlatformUtils.taskSnapshotToMap(UploadTask.TaskSnapshot(ref, 10, 100, metadata))
        assertEquals(10L, upload["bytesTransferred"])
        assertEquals(
            mapOf("name" to "a.txt", "fullPath" to "files/a.txt", "size" to 100L, "contentType" to "text/plain", "customMetadata" to mapOf("k" to "v")),
            upload["metadata"]
        )
        // Without metadata the key is left out entirely instead of being mapped to null.
        assertFalse(PlatformUtils.taskSnapshotToMap(UploadTask.TaskSnapshot(ref, 10, 100, null)).containsKey("metadata"))
    }

    @Test
    fun writeIndexValue() {
        fun v() = Value.newBuilder()
        fun map(vararg fields: Pair<String, Value>) = v().setMapValue(MapValue.newBuilder().putAllFields(fields.toMap())).build()
        fun array(vararg values: Value) = v().setArrayValue(ArrayValue.newBuilder().addAllValues(values.asList())).build()
        // Records every encoder call in order, so each assertion compares the whole call sequence.
        fun encode(value: Value): List<Any> {
            val out = ArrayList<Any>()
            PlatformUtils.writeIndexValue(value, object : IndexByteEncoder {
                override fun writeLong(value: Long) { out.add(value) }
                override fun writeDouble(value: Double) { out.add(value) }
                override fun writeString(value: String) { out.add(value) }
                override fun writeBytes(value: ByteString) { out.add(value) }
            })
            return out
        }
        val text = v().setStringValue("a").build()
        val bytes = ByteString.copyFromUtf8("b")
        // Every value starts with a leading long. Null writes nothing after it, and a boolean
        // follows it with 1 or 0.
        assertEquals(listOf(5L), encode(v().setNullValue(NullValue.NULL_VALUE).build()))
        assertEquals(listOf(10L, 1L), encode(v().setBooleanValue(true).build()))
        // Integers and doubles share one encoding, both writing the number as a double after 15,
        // so 1 and 1.0 produce identical output.
        assertEquals(listOf(15L, 1.0), encode(v().setIntegerValue(1).build()))
        assertEquals(listOf(15L, 1.0), encode(v().setDoubleValue(1.0).build()))
        // NaN writes only its own leading long and no payload, while negative zero is written as
        // positive zero.
        assertEquals(listOf(13L), encode(v().setDoubleValue(Double.NaN).build()))
        assertEquals(listOf(15L, 0.0), encode(v().setDoubleValue(-0.0).build()))
        // A timestamp writes its seconds and then its nanos, both as longs.
        assertEquals(listOf(20L, 7L, 9L), encode(v().setTimestampValue(Timestamp.newBuilder().setSeconds(7).setNanos(9)).build()))
        // Strings and bytes write their payload followed by a closing 2.
        assertEquals(listOf(25L, "a", 2L), encode(text))
        assertEquals(listOf(30L, bytes, 2L), encode(v().setBytesValue(bytes).build()))
        // For a reference, only the path segments after the documents part are written, each one
        // after a 60.
        assertEquals(
            listOf(37L, 60L, "c", 60L, "x"),
            encode(v().setReferenceValue("projects/p/databases/d/documents/c/x").build())
        )
        assertEquals(listOf(45L, 1.5, 2.5), encode(v().setGeoPointValue(LatLng.newBuilder().setLatitude(1.5).setLongitude(2.5)).build()))
        // An array writes each element in turn and ends with a 2. A map writes each key as a
        // string without the closing 2, then the value in its own encoding, and ends with a 2.
        assertEquals(listOf(50L, 10L, 0L, 25L, "a", 2L, 2L), encode(array(v().setBooleanValue(false).build(), text)))
        assertEquals(listOf(55L, 25L, "k", 25L, "a", 2L, 2L), encode(map("k" to text)))
        // A map whose type field is the max marker collapses to the single Int.MAX_VALUE long, and
        // its other fields are not written.
        assertEquals(listOf(Int.MAX_VALUE.toLong()), encode(map("__type__" to v().setStringValue("__max__").build(), "k" to text)))
        val one = v().setDoubleValue(1.0).build()
        // A vector map writes its own leading long, then the element count as a Long after 15,
        // then its value key and array, and it gets no closing 2 of its own after the array.
        assertEquals(
            listOf(53L, 15L, 2L, 25L, "value", 50L, 15L, 1.0, 15L, 1.0, 2L),
            encode(map("__type__" to v().setStringValue("__vector__").build(), "value" to array(one, one)))
        )
        // A Value with no case set is refused, and the message names the unset case.
        val unset = assertThrows(IllegalArgumentException::class.java) { encode(Value.getDefaultInstance()) }
        assertEquals("unknown index value type VALUETYPE_NOT_SET", unset.message)
    }

    @Test
    fun toAssertionRequest() {
        // Every request carries the string passed here in its seventh argument, and the
        // credential's fields fill the other slots.
        fun request(credential: SignInCredential) = PlatformUtils.toAssertionRequest(credential, "t")
        // Google credentials fill the first two slots, while Facebook and GitHub credentials fill
        // only the second. The third slot always holds the provider's id string.
        assertEquals(zzajb("i", "a", "google.com", null, null, null, "t", null, null), request(GoogleSignInCredential("i", "a")))
        assertEquals(zzajb(null, "a", "facebook.com", null, null, null, "t", null, null), request(FacebookSignInCredential("a")))
        // The Twitter secret goes to the fifth slot and the Play Games code to the sixth.
        assertEquals(zzajb(null, "a", "twitter.com", null, "s", null, "t", null, null), request(TwitterSignInCredential("a", "s")))
        assertEquals(zzajb(null, "a", "github.com", null, null, null, "t", null, null), request(GithubSignInCredential("a")))
        assertEquals(
            zzajb(null, null, "playgames.google.com", null, null, "c", "t", null, null),
            request(PlayGamesSignInCredential("c"))
        )
        // OAuth credentials supply their own provider id and fill the first, second, fifth, eighth
        // and ninth slots.
        assertEquals(
            zzajb("i", "a", "oidc.x", null, "s", null, "t", "p", "n"),
            request(OAuthSignInCredential("oidc.x", "i", "a", "s", "p", "n", null))
        )
        // A credential that already holds a request object gets that same instance back, even
        // though its seventh slot differs from the string passed.
        val cached = zzajb("c", null, "oidc.x", null, null, null, "other", null, null)
        assertSame(cached, request(OAuthSignInCredential("oidc.x", "i", "a", "s", "p", "n", cached)))
        // A credential type with no mapping is refused.
        assertThrows(IllegalArgumentException::class.java) { request(object : SignInCredential() {}) }
    }

    @Test
    fun thenSignsInWithToken() {
        // then turns a finished token task into a task whose result is a sign-in bound to the
        // holder's app.
        val app = FirebaseApp("then")
        val holder = TaggedHolder(AccountUser { app }, 0)
        fun signIn(token: String) =
            (holder.then(TaskCompletionSource<Any?>().apply { setResult(TokenResult(token)) }.task) as Task<*>)
                .result as FirebaseAuth.SignIn
        val plain = signIn("tok")
        assertEquals(listOf(app, null, "tok"), listOf(plain.app, plain.tenant, plain.token))
        // Setting the tenant after the first call shows that it is read from the app's
        // FirebaseAuth on each call rather than captured once.
        FirebaseAuth.getInstance(app).tenantId = "tenant-1"
        val tenant = signIn("tok2")
        assertEquals(listOf("tenant-1", "tok2"), listOf(tenant.tenant, tenant.token))
        // An empty token is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { signIn("") }
    }

    @Test
    fun acceptWritesTelemetryToBinder() {
        val seen = ArrayList<Int>()
        // The fake binder checks the interface token, then records the transaction code, the flags
        // and the two ints written after the token.
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface(TelemetryService.DESCRIPTOR)
                seen.addAll(listOf(code, flags, data.readInt(), data.readInt()))
                return true
            }
        }
        val source = TaskCompletionSource<Any?>()
        TaggedHolder(TelemetryData(7), 0).accept(TelemetryClient(TelemetryService(binder)), source)
        // accept sends transaction 1 as a one-way call carrying 1 and then the telemetry value 7,
        // and completes the source successfully.
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, 1, 7), seen)
        assertTrue(source.task.isSuccessful)
    }

    @Test
    fun playServicesUidNeedsOwnershipAndTrustedSignature() {
        val context = RuntimeEnvironment.getApplication()
        val gms = "com.google.android.gms"
        // Before any package is installed, the uid maps to no package and the check fails.
        assertFalse(PlatformUtils.isGooglePlayServicesUid(context, 10123))
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = gms
            applicationInfo = ApplicationInfo().apply { packageName = gms; uid = 10123 }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("0102"))
        })
        // uidHasPackageName matches only the uid the package was installed under.
        assertTrue(PlatformUtils.uidHasPackageName(context, gms, 10123))
        assertFalse(PlatformUtils.uidHasPackageName(context, gms, 10124))
        // Owning the uid is not enough: the installed signature is not one the check accepts, so
        // the result stays false.
        assertFalse(PlatformUtils.isGooglePlayServicesUid(context, 10123))
    }

    @Test
    fun getStatusCodeString() {
        // Known codes map to their names, and any other code falls back to a message carrying the
        // number.
        assertEquals("NETWORK_ERROR", PlatformUtils.getStatusCodeString(7))
        assertEquals("unknown status code: 99", PlatformUtils.getStatusCodeString(99))
    }
}
