/*
 * Checks the home screen's navigation and its pay gate against a local mock server. Each test
 * starts a server that answers every request with the current status, then sets up the activity
 * and waits for the pay check request. Helpers read the current back stack entry, click and then
 * drain the main looper, and read or seed the stored click count.
 */
package com.gallabex.zhumianbaizaoyin.page1

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import com.gallabex.zhumianbaizaoyin.*
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val server = MockWebServer()
    /**
     * Read when the server answers, so a test sets it before start(); JUnit builds a new instance
     * for each test, which resets it to unpaid.
     */
    private var status = "unpaid"
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity get() = controller.get()

    @Before
    fun startPayCheckServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"status":"$status"}""")
        }
        server.start()
        // Routing plain HTTP through this proxy sends the app's request to the mock server, so the
        // recorded request line is in absolute form.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${server.port}")
    }

    @After
    fun stopPayCheckServer() = server.shutdown()

    private fun start(): RecordedRequest {
        controller.setup()
        // Waits at most five seconds; if no pay check arrives, takeRequest returns null and the
        // test fails here.
        return server.takeRequest(5, TimeUnit.SECONDS)!!
    }

    private fun destination() = activity.findNavController(R.id.nav_host_fragment).currentBackStackEntry!!

    private fun click(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        // Runs the posted click and navigation work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickCount(set: Int? = null): Int {
        val prefs = activity.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
        // commit writes synchronously, so the fragment's next read sees the seeded count.
        if (set != null) prefs.edit().putInt("CLICK_COUNT", set).commit()
        return prefs.getInt("CLICK_COUNT", 0)
    }

    private fun assertGateOpensWhenPayed() {
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment
        // Polls up to 50 times at 100 ms, five seconds in all, for the pay answer; with the count
        // at 8 an unpaid click would open pay instead, so landing on mingxiang with the count at 9
        // shows the gate is open.
        for (i in 1..50) if (!home.payed) Thread.sleep(100)
        clickCount(8)
        click(R.id.yourButton1)
        assertEquals(R.id.mingxiangFragment, destination().destination.id)
        assertEquals(9, clickCount())
    }

    @Test
    fun startShowsHomeWithBottomBar() {
        start()
        assertEquals(R.id.navigation_home, destination().destination.id)
        assertTrue(activity.isShowing())
        activity.findViewById<View>(R.id.nav_view)!!.visibility = View.GONE
        controller.pause().stop().restart().start().resume()
        assertTrue(activity.isShowing())
    }

    @Test
    fun eachSoundButtonOpensMingxiangWithItsCanshu() {
        start()
        // The count climbs from 1 to 8 here: the last click starts at 7, below the gate, so
        // yourButton7 still opens mingxiang.
        listOf(R.id.yourButton1, R.id.yourButton4, R.id.yourButton, R.id.yourButton5,
            R.id.yourButton2, R.id.yourButton6, R.id.yourButton3, R.id.yourButton7).forEachIndexed { i, id ->
            click(id)
            assertEquals(R.id.mingxiangFragment, destination().destination.id)
            assertEquals("${i + 1}", destination().arguments!!.getString("canshu"))
            assertEquals(i + 1, clickCount())
            activity.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun unpaidAtEightClicksOpensPayAndKeepsTheCount() {
        start()
        clickCount(8)
        click(R.id.yourButton7)
        assertEquals(R.id.payFragment, destination().destination.id)
        assertEquals(8, clickCount())
        assertNull(SharePayed.getString("payed", activity))
    }

    @Test
    fun settingButtonOpensSetting() {
        start()
        click(R.id.button_setting)
        assertEquals(R.id.settingFragment, destination().destination.id)
    }

    @Test
    fun bottomBarSwitchesHomeAndSetting() {
        start()
        // Bar item ids match destination ids, so clicking the item id navigates.
        click(R.id.settingFragment)
        assertEquals(R.id.settingFragment, destination().destination.id)
        click(R.id.navigation_home)
        assertEquals(R.id.navigation_home, destination().destination.id)
    }

    @Test
    fun payedAnswerIsStoredAndOpensTheGate() {
        status = "payed"
        assertEquals("GET http://www.paycheck.example/panduanzhifu/zhumian.php?channel=mi HTTP/1.1", start().requestLine)
        assertGateOpensWhenPayed()
        assertEquals("1", SharePayed.getString("payed", activity))
    }

    @Test
    fun unpaidAnswerKeepsAStoredPayment() {
        // Seeded before the activity exists; the server still answers unpaid, so an open gate
        // shows that this answer does not erase the stored payment.
        SharePayed.putString("payed", "1", RuntimeEnvironment.getApplication())
        start()
        assertGateOpensWhenPayed()
    }
}
