/*
 * Builds the home screen. It inflates the layout, starts a background HTTP request whose JSON
 * "status" sets the payed flag, and wires eight buttons to the same gate. Each button reads a
 * shared CLICK_COUNT from the "APP_PREFERENCES" store. Below 8 clicks, or once payed is true, a
 * button opens mingxiangFragment with its own "canshu" value and bumps the count; otherwise it
 * opens payFragment. The request and the click handlers run independently, so a click made before
 * the response arrives sees payed as last set, which is false at first.
 */
package com.gallabex.zhumianbaizaoyin.page1

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.gallabex.zhumianbaizaoyin.MainActivity
import com.gallabex.zhumianbaizaoyin.R
import com.gallabex.zhumianbaizaoyin.SharePayed
import com.gallabex.zhumianbaizaoyin.databinding.FragmentHomeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import org.json.JSONObject

class HomeFragment : Fragment() {
    /**
     * Starts false and is set only by the background request; every button handler reads it to
     * lift the click limit.
     */
    var payed=false
    private var _binding: FragmentHomeBinding? = null
    private lateinit var button1:Button
    private lateinit var button2:Button
    private lateinit var button3:Button
    private lateinit var button4:Button
    private lateinit var button5:Button
    private lateinit var button6:Button
    private lateinit var button7:Button
    private lateinit var button8:Button
    private lateinit var settingButton: Button
    private lateinit var homeViewModel: HomeViewModel
    private val sharedPreferences: SharedPreferences by lazy {
        requireActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    }

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the same HomeViewModel instance is returned for as long as
        // the fragment's ViewModelStore lives.
        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // Runs the blocking execute() call off the main thread; the scope is created here and is
        // not tied to the fragment or view lifecycle.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val client = OkHttpClient()
            val request = Request.Builder().url("http://www.paycheck.example/panduanzhifu/zhumian.php?channel=mi").build()
            // execute() blocks until the response arrives, and use closes the response when the
            // block ends, normally or by exception.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                val responseBody = response.body?.string()
                // JSONObject throws JSONException when the text is not a JSON object, and
                // getString throws when "status" is absent.
                val jsonObject = JSONObject(responseBody)
                // 检查"status"字段是否为"payed"
                if(jsonObject.getString("status")=="payed"){
                    // Stores "1" persistently before reading it back, so the following read finds
                    // a non-blank value and payed becomes true.
                    SharePayed.putString("payed","1",requireContext())
                    var aa = SharePayed.getString("payed", requireContext())
                    Log.d("aaa", aa.toString())
                    // A null or blank stored value means not paid; any non-blank value, such as
                    // "1", counts as paid.
                    if (aa == null || aa.isNullOrBlank()) {
                        Log.d("aaa", "没付费")
                        payed = false
                    }
                    else {
                        Log.d("aaa", "付费了")
                        payed = true
                    }
                }else{
                    // When the status is anything else, the flag still follows what was stored
                    // earlier, so a "1" written on an earlier run keeps payed true.
                    var aa = SharePayed.getString("payed", requireContext())
                    Log.d("aaa", aa.toString())
                    if (aa == null || aa.isNullOrBlank()) {
                        Log.d("aaa", "没付费")
                        payed = false
                    }
                    else {
                        Log.d("aaa", "付费了")
                        payed = true
                    }
                }
            }
        }
        // Fields are not paired with IDs in numeric order (button2 is yourButton4, button3 is
        // yourButton); the "canshu" each sends follows the field number, not the ID.
        button1=root.findViewById(R.id.yourButton1)
        button2=root.findViewById(R.id.yourButton4)
        button3=root.findViewById(R.id.yourButton)
        button4=root.findViewById(R.id.yourButton5)
        button5=root.findViewById(R.id.yourButton2)
        button6=root.findViewById(R.id.yourButton6)
        button7=root.findViewById(R.id.yourButton3)
        button8=root.findViewById(R.id.yourButton7)
        settingButton=root.findViewById(R.id.button_setting)
        settingButton.setOnClickListener {
            findNavController().navigate(R.id.settingFragment)
        }

        // This gate is shared by all eight handlers. With CLICK_COUNT at 7, a click opens the
        // screen and stores 8. The next click, if payed is still false, goes to payFragment and
        // leaves the count at 8. Once payed is true, every click passes and the count keeps
        // rising.
        button1.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                // "1" tells mingxiangFragment which button was pressed; the other handlers send
                // "2" to "8" the same way.
                bundle.putString("canshu", "1")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                // Incremented only on the allowed path, after navigation, and saved with apply(),
                // which writes to disk asynchronously.
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        button2.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                bundle.putString("canshu", "2")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        button3.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                bundle.putString("canshu", "3")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        button4.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                bundle.putString("canshu", "4")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        button5.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                bundle.putString("canshu", "5")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        button6.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                bundle.putString("canshu", "6")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        button7.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                bundle.putString("canshu", "7")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        // Same gate as the others; the count it reads already includes clicks on any of the eight
        // buttons.
        button8.setOnClickListener{
            val sharedPref = requireActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            val clickCount = sharedPref.getInt("CLICK_COUNT", 0)
            if (clickCount >=8&& !payed) {
                findNavController().navigate(R.id.payFragment)
            } else {
                val bundle = Bundle()
                bundle.putString("canshu", "8")
                findNavController().navigate(R.id.mingxiangFragment, bundle)
                sharedPref.edit().putInt("CLICK_COUNT", clickCount + 1).apply()
            }
        }
        // Bound to viewLifecycleOwner, so the observer is removed automatically when the view is
        // destroyed.
        homeViewModel.text.observe(viewLifecycleOwner) {

        }
        return root}

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; after this the binding getter throws until onCreateView
        // runs again.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Casts the host to MainActivity, so this fragment must be hosted by it; the bottom
        // navigation is re-shown whenever the fragment starts while it is hidden.
        if (!(activity as MainActivity).isShowing()) {
            (activity as MainActivity).showBottomNavigationView()
        }
    }
    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
