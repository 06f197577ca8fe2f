/*
 * Sets up app startup and the shared HTTP layer. initPreApplication registers a global request
 * handler, then starts background unzipping of the default scene and the music data.
 * initApplication installs a Coil image loader that rewrites matching image URLs to https, runs
 * SDK setup and reads the channel. The handler attaches a "cp" header of device and user data to
 * requests and passes that header and any form "data" field through Api.mapRequestData. It also
 * decodes the "data" of successful responses with Api.decodeResult and reads and writes cached
 * JSON in app-private files.
 */
package com.selmero.fasting

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log

import coil.Coil
import coil.ImageLoader

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cq.core.extension.AppContextHolder
import com.cq.core.utils.AppIntentUtils
import com.cq.core.utils.AppInfoUtils
import com.galmedor.core.http.RequestHelper
import com.galmedor.core.http.RequestLiveData
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.game.SceneConfigManager

import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import callback.GlobalHandler

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response

import okio.buffer
import okio.source

import sdk.SdkSetup

/**
 * Prefixes that fixUrl matches against, built lazily on first access and shared afterwards.
 */
private val changePreFixHost by lazy{
    arrayOf("http://d.hostone.example","http://d.hosttwo.example/")
}

fun fixUrl(url:String):String{
    var findOne:String? = null
    for (it in getChangePreFixHost()) {
        if(url.startsWith(it)) {
            findOne = it
            break
        }
    }
    return if (findOne != null) {
        url.replaceFirst("http","https")
    }else{
        url
    }
}

/**
 * The JvmName gives Java callers the name getChangePreFixHostOf.
 */
@JvmName("getChangePreFixHostOf") fun getChangePreFixHost() = changePreFixHost

/**
 * Builds the JSON text that injectGlobalParams sends as the "cp" header. pushToken, ua, userId and
 * oaid are added only when present or non-empty. The timestamp is the current millis as a string,
 * so each call yields a different header.
 */
fun getHeaderData(context: Context): String {
    val header = JSONObject().apply {
        put("clientType","Android")
        put("version", AppInfoUtils.getVersionCode(context))
        put("channel", AppIntentUtils.getChannel(context))
        put("model", Build.MODEL)
        AppSettings.deviceToken?.let {
            put("pushToken",it)
        }
        // If reading the system property throws, the header simply leaves out "ua".
        try {
            if(System.getProperty("http.agent")!=null){
                put("ua", System.getProperty("http.agent"))
            }
        }catch (_:Exception){

        }
        put("appid",context.applicationInfo.packageName)
        put("timestamp",System.currentTimeMillis().toString())
        UserCenter.getUser()?.let {
            put("userId",it.id)
        }
        val oaId = AppSettings.oaid
        if(!TextUtils.isEmpty(oaId)){
            put("oaid",oaId)
        }
        // "androidId" and "device" always carry the same value.
        put("androidId",AppInfoUtils.getAndroidId(App.APP_CONTEXT))
        put("device",AppInfoUtils.getAndroidId(App.APP_CONTEXT))
    }
    return header.toJSONString()
}

/**
 * The channel value returned here is discarded.
 */
private fun initChannel() {
    AppIntentUtils.getChannel(App.APP_CONTEXT)
}

/**
 * Copies every form field in order and passes only fields named "data" (any case) through
 * Api.mapRequestData. It returns null for a null or non-form body and for a form with no fields,
 * and the caller then keeps the original body.
 */
private fun mapFormBody(requestBody: RequestBody?): FormBody? {
    if (requestBody is FormBody) {
        val body: FormBody = requestBody
        val size = body.size()
        if (0 >= size) return null
        val newBuilder = FormBody.Builder()
        for (i in 0 until size) {
            val name = body.name(i)
            var value = body.value(i)
            if ("data".equals(name,true)) {
                value = Api.mapRequestData(value)
            }
            newBuilder.add(name, value)
        }
        return newBuilder.build()
    }
    return null
}

private fun initHttpHandle() {
    RequestHelper.setGlobalHandle(object : GlobalHandler {

        override fun enableProxy(): Boolean {
            return AppSettings.getBoolean("open_proxy",false)
        }

        // Every request handled by RequestHelper passes through rewriteRequest before it is sent.
        override fun getPublicInterceptor(): Interceptor {
            return Interceptor { chain ->
                rewriteRequest(chain)
            }
        }

        // The "cp" header is replaced by its mapped value, and a form body by its mapped copy. Any
        // non-null body is reattached with post(), so a request that carries a body is sent as
        // POST.
        private fun rewriteRequest(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val cp = request.header("cp")
            var body = request.body()
            val newReq = request.newBuilder()
            if (null != cp) {
                newReq.removeHeader("cp")
                newReq.addHeader("cp", Api.mapRequestData(cp))
            }
            val formBody = mapFormBody(body)
            if (null != formBody) body = formBody
            if (null != body) newReq.post(body)
            return chain.proceed(newReq.build())
        }

        override fun injectGlobalParams(
            globalParamsKey: String,
            request: RequestLiveData<*>,
            httpUrl: HttpUrl
        ) {
            // When the key equals RequestLiveData.globalParamKey (ignoring case), no header is
            // added. Otherwise a fresh header is built for each request.
            if(RequestLiveData.globalParamKey.equals(globalParamsKey,true)){
                return
            }
            request.header("cp",getHeaderData(App.APP_CONTEXT))
        }

        // The "data" string is decoded only when "code" is 200 and the string is not blank. The
        // decoded text replaces it as a parsed object or array. If the text is neither, the
        // original string stays. The envelope is then serialized again and converted to
        // responseType. A failed parse is logged and the method returns null.
        override fun <T> deserial(content:String,responseType: Class<T>): T?{
            val envelope = JSON.parseObject(content)
            if (envelope.getIntValue("code") == 200) {
                val dataValue = envelope.getString("data")
                if (null != dataValue && !dataValue.isBlank()) {
                    val result = Api.decodeResult(dataValue)
                    if (JSON.isValidObject(result)){
                        val data = JSON.parseObject(result)
                        envelope.remove("data")
                        envelope.put("data",data)
                    }else if (JSON.isValidArray(result)){
                        val data = JSON.parseArray(result)
                        envelope.remove("data")
                        envelope.put("data",data)
                    }
                }
            }
            val content = envelope.toJSONString()
            // A String target gets the whole envelope as JSON text, not only its data.
            if (String::class.java == responseType) {
                return content as T
            } else if (JSONObject::class.java == responseType) {
                try {
                    return JSON.parseObject(content) as T
                } catch (e: Exception) {
                    Log.d("TAG", "deserial: ")
                }
            }
            try {
                return if (JSONArray::class.java == responseType) JSON.parseArray(
                    content
                ) as T else JSON.parseObject(
                    content, responseType
                )
            } catch (e: Exception) {
                Log.d("TAG", "deserial: ")
            }
            return null
        }

        // Outside production the file name gets a "test_" prefix, so test and production caches
        // stay apart. Any IOException, including a missing file, yields "".
        override fun <T> readFromCache(s: String): String {
            val cacheName = if(Api.productionEnvironment()){
                s
            }else{
                "test_$s"
            }
            try {
                val stream: FileInputStream = App.APP_CONTEXT.openFileInput(cacheName)
                return stream.source().buffer().use { it.readString(Charset.forName("utf-8")) }
            } catch (e: IOException) {
                return ""
            }
        }

        // A String is returned as it is, without being quoted again as JSON.
        override fun serialToJsonString(`object`: Any): String {
            if(`object` is String){
                return `object`
            }
            if(`object` is JSONObject){
                return `object`.toJSONString()
            }
            if(`object` is JSONArray){
                return `object`.toJSONString()
            }
            return JSON.toJSONString(`object`)
        }

        // Uses the same naming as readFromCache, so an entry written here is read back with the
        // same key. MODE_PRIVATE overwrites an earlier file, and write errors are logged and
        // swallowed.
        override fun writeToCache(string: String, cacheKey: String) {
            val cacheName = if(Api.productionEnvironment()){
                cacheKey
            }else{
                "test_$cacheKey"
            }
            try {
                val stream: OutputStream = App.APP_CONTEXT.openFileOutput(cacheName, Context.MODE_PRIVATE)
                stream.write(string.toByteArray(Charset.forName("utf-8")))
                stream.flush()
                stream.close()
            } catch (e: Throwable) {
                Log.e("Fuck", "写缓存失败$cacheName:$string", e)
            }

        }
    })
}

/**
 * initBase runs first, so the image loader is installed before SDK setup and the channel read.
 */
fun initApplication(){
    initBase()
    SdkSetup.setup(App.APP_CONTEXT)
    initChannel()
}

fun initBase() {

    // Replaces Coil's global image loader. Its OkHttp interceptor sends each image request to the
    // URL that fixUrl returns.
    Coil.setImageLoader(ImageLoader.Builder(AppContextHolder.APP_CONTEXT)
        .okHttpClient {
            OkHttpClient.Builder()
                .apply {
                    addInterceptor {
                        val request = it.request()
                        val url = request.url().toString()
                        val newRequest =
                            request.newBuilder().url(fixUrl(url))
                                .build()
                        it.proceed(newRequest)
                    }
                }.build()
        }
        .build())

}

/**
 * The handler is registered synchronously. The two release calls return at once, and their
 * unzipping continues on the IO dispatcher.
 */
fun initPreApplication() {
    initHttpHandle()
    releaseScene()
    releaseMusicData()
}

/**
 * 释放音乐数据
 */
fun releaseMusicData(){
    // The job runs in GlobalScope and is never awaited here, so callers cannot tell when the music
    // data is ready.
    GlobalScope.launch {
        withContext(Dispatchers.IO){
            SceneConfigManager.upZipMusicData()
        }
    }
}

/**
 * 释放场景
 */
fun releaseScene(){
    // Same pattern as releaseMusicData, and the two unzips can run at the same time.
    GlobalScope.launch {
        withContext(Dispatchers.IO){
            SceneConfigManager.upZipDefaultScene()
        }
    }
}
