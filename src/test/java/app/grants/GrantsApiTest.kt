/*
 * Fetches grants from a local auth server and checks that the answer is mapped into access flags,
 * and that an error answer gives an exception with no value. The grants endpoint is taken from the
 * system property grants.url, which each fetch sets and each teardown clears.
 */
package app.grants

import authserver.LocalAuthServer
import dk.jp.jpauthmanager.models.ASGrants
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import snackbar.Result

class GrantsApiTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own server.
     */
    private val server = LocalAuthServer().start()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("grants.url")
    }

    private fun fetch(path: String): Result<ASGrants> {
        // This property is what points GrantsApi at the local server and the given path.
        System.setProperty("grants.url", server.baseUrl + path)
        val answer = CompletableFuture<Result<ASGrants>>()
        GrantsApi().fetchGrants("test-user-1", "token", "client", "id", "product", listOf("a", "b")) { answer.complete(it) }
        // The callback completes the future. If no answer comes within 10 seconds, the test fails.
        return answer.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun grantsAreReadIntoAccessFlagsAndNoneWithoutAGrant() {
        // A new server grants nothing, so both flags are false.
        assertEquals(ASGrants(grantAccess = false, grantAccessLight = false), fetch("/grants").value)
        server.grantAccess(full = false, light = true)
        assertEquals(ASGrants(grantAccess = false, grantAccessLight = true), fetch("/grants").value)
    }

    @Test
    fun anErrorAnswerGivesAnExceptionAndNoGrants() {
        // A path that the server does not serve must produce the error result.
        val result = fetch("/no-such-endpoint")
        assertNull(result.value)
        assertNotNull(result.exception)
    }
}
