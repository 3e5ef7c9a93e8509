/*
 * Checks the YRNNetBridge.netInteract bridge and HttpManager against a MockWebServer on the
 * loopback address. Replies are queued before each call, and takeRequest reads back what the app
 * sent, in order. netInteract resolves with the raw body when the call succeeds, and with an error
 * envelope carrying now 0 otherwise. HttpManager calls go through a Subscriber that writes to the
 * host's output, so unwrapped data, failure codes and toasts come back as lines.
 */
package cn.dalvotix.delivery

import cn.dalvotix.libbase.network.BaseDataModel
import cn.dalvotix.libbase.network.HttpManager
import cn.dalvotix.libbase.network.Subscriber
import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class NetBridgeTest {
    private val server = MockWebServer()
    private val host = ConsoleHost {}
    /**
     * A getter, because the port is only known once the server has started.
     */
    private val base get() = "http://127.0.0.1:${server.port}"

    @Before
    fun start() {
        // Port 0 lets the system pick a free port; the server starts before launch so that it is
        // ready before any command.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        host.launch()
    }

    @After
    fun stop() = server.shutdown()

    private fun reply(code: Int, body: String) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    private fun net(args: String) = host.lines("YRNNetBridge.netInteract({$args})")

    private fun resolved(body: String) = listOf("resolve " + JSONObject.quote(body))

    @Test
    fun getAndPostResolveTheRawBody() {
        val ok = """{"code":0,"data":{"a":1}}"""
        reply(200, ok)
        reply(200, ok)
        // The empty value of e is dropped from the query. A trailing slash on baseUrl plus a
        // leading one on urlPath gives one slash, as does the next call with neither.
        assertEquals(resolved(ok), net(""""baseUrl":"$base/","urlPath":"/ok","httpType":"get","urlParams":{"q":"1","e":""}"""))
        val get = server.takeRequest()
        assertEquals("GET /ok?q=1 HTTP/1.1", get.requestLine)
        assertEquals("PARTNER_APP", get.getHeader("source"))
        assertEquals("4.4.7.1", get.getHeader("versionName"))
        // The params string is sent as the JSON body of the post.
        assertEquals(resolved(ok), net(""""baseUrl":"$base","urlPath":"ok","httpType":"post","urlParams":{"q":"2"},"params":"{\"b\":1}""""))
        val post = server.takeRequest()
        assertEquals("POST /ok?q=2 HTTP/1.1", post.requestLine)
        assertEquals("""{"b":1}""", post.body.readUtf8())
        assertTrue(post.getHeader("Content-Type")!!.startsWith("application/json"))
    }

    @Test
    fun failuresResolveTheErrorEnvelope() {
        reply(500, """{"code":500,"message":"boom"}""")
        reply(200, """{"code":401,"message":"no login"}""")
        reply(200, """{"code":200}""")
        assertEquals(resolved("""{"code":500,"message":"boom","now":0}"""), net(""""baseUrl":"$base","httpType":"post""""))
        assertEquals(resolved("""{"code":401,"message":"no login","now":0}"""), net(""""baseUrl":"$base","httpType":"get""""))
        // params stand in for an absent urlParams on get; code 200 is a success
        assertEquals(resolved("""{"code":200}"""), net(""""baseUrl":"$base","httpType":"get","params":"{\"page\":3}""""))
        // The first two takeRequest calls skip the earlier replies, so the third request is the
        // get whose params became the query.
        assertEquals("/?page=3", server.run { takeRequest(); takeRequest(); takeRequest().path })
        // Without a baseUrl, or with an upper-case httpType, the bridge resolves its own envelope
        // without sending; the request count of 3 confirms it.
        assertEquals(resolved("""{"code":998,"message":"requestModel is null","data":{},"now":0}"""), net(""""httpType":"get""""))
        assertEquals(resolved("""{"code":999,"message":"not get or post,please check","data":{},"now":0}"""),
            net(""""baseUrl":"$base","httpType":"GET""""))
        assertEquals(3, server.requestCount)
    }

    class Foo(val a: Int)

    /**
     * Runs one HttpManager call with a subscriber that writes each outcome to the host, then
     * drains the looper with wait 0 and returns the lines that were printed.
     */
    private fun http(call: (Subscriber<Any?>) -> Unit): List<String> {
        call(object : Subscriber<Any?> {
            override fun onNext(data: Any?) = host.out("next " + Gson().toJson(data))
            override fun onError(t: Throwable?, errModel: BaseDataModel?) = host.out("fail ${errModel?.code}")
            override fun onComplete() {}
        })
        return host.lines("wait 0")
    }

    @Test
    fun httpManagerUnwrapsTheEnvelope() {
        reply(200, """{"code":0,"data":{"a":7},"now":4102444800000}""")
        reply(200, """{"code":0,"data":{}}""")
        reply(200, """{"code":401,"message":"no login"}""")
        reply(502, """{"code":502,"message":"down"}""")
        assertEquals(listOf("next {\"a\":7}"), http { HttpManager.get("$base/a").subscribe(it, Foo::class.java) })
        // An empty data object comes out as null, and the empty value of e is dropped from the
        // query.
        assertEquals(listOf("next null"), http { HttpManager.post("$base/b", mapOf("k" to "v", "e" to "")).subscribe(it, Foo::class.java) })
        server.takeRequest()
        val post = server.takeRequest()
        assertEquals("POST /b?k=v HTTP/1.1", post.requestLine)
        // the server's clock ("now") is sent back as the timestamp header
        assertTrue(post.getHeader("timestamp")!!.toLong() - 4102444800000 in 0..60000)
        RuntimeEnvironment.setQualifiers("w800dp") // a wide screen: the toast's text is enlarged where it has a view
        assertEquals(listOf("fail 401", "toast no login"), http { HttpManager.get("$base/c").subscribe(it) })
        assertEquals(listOf("fail 502", "toast down"), http { HttpManager.get("$base/d").subscribe(it) })
        // The request to port 9 fails without a reply, so there is no error model, its code is
        // null, and the generic network message is shown.
        assertEquals(listOf("fail null", "toast 网络异常，请检查网络后重试"), http { HttpManager.get("http://127.0.0.1:9/").subscribe(it) })
    }
}
