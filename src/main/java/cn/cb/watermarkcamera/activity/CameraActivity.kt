/*
 * Runs a camera screen that either takes a watermarked photo or records a watermarked video,
 * chosen by operateType from the launching intent: 1 means photo, and any other value means video.
 * Every button goes through onClick. A photo goes from takePhoto through pictureCallback and
 * onPictureTaken, which draws the watermark onto the rotated frame and sends a cached copy to the
 * picture editor. For video, initMediaCodec builds the encoder, and the muxer's start event
 * attaches the PCM listener that feeds audio into it. Both paths end by putting the output path,
 * name, type and duration on this activity's own intent, then calling setResult and finish.
 */
package cn.cb.watermarkcamera.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.hardware.Camera
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.SeekBar

import androidx.core.content.FileProvider

import cn.cb.watermarkcamera.R
import cn.cb.watermarkcamera.codec.MediaEncodeManager
import cn.cb.watermarkcamera.codec.MediaMuxerChangeListener
import cn.cb.watermarkcamera.codec.VideoEncodeRender
import cn.cb.watermarkcamera.provide.MediaCodecConstant
import cn.cb.watermarkcamera.record.AudioCapture
import cn.cb.watermarkcamera.save
import cn.cb.watermarkcamera.scale.ScaleGesture
import cn.cb.watermarkcamera.utils.AlphaAnimationUtils
import cn.cb.watermarkcamera.utils.ByteUtils
import cn.cb.watermarkcamera.utils.DisplayUtils
import cn.cb.watermarkcamera.utils.GravityUtils
import cn.cb.watermarkcamera.widget.Watermark

import com.hjq.toast.ToastUtils
import com.vachel.editor.PictureEditActivity

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Also receives encoder events (recording start and duration) as a muxer listener, and pinch
 * events as a scale-gesture listener.
 */
@SuppressLint("ClickableViewAccessibility", "SimpleDateFormat")
class CameraActivity : CameraViewActivity(), MediaMuxerChangeListener, ScaleGesture.ScaleGestureListener {

    /**
     * onClick drops any click within 300 ms of the last accepted one; the initial value of 0 lets
     * the first click through.
     */
    private var lastClickTime = 0L
    /**
     * Defaults to 720 when the intent has no "resolution"; it is passed only to the surface view.
     */
    private var resolution = 0      //分辨率
    /**
     * Defaults to 51 when the intent has none; the same value positions the preview watermark, the
     * encoded watermark and the photo watermark.
     */
    private var gravity: Int =0     //水印位置
    private var isFlashOpen = false
    private var isSwitchCamera = false
    private var mediaEncodeManager: MediaEncodeManager? = null
    /**
     * Assigned by generateOutputFile, or by the editor's result in onActivityResult; clickConfirm,
     * clickRemake and save read it.
     */
    private lateinit var fileOutPath: String        //最后生成描述默认路径+名称
    private lateinit var folderOutPath: String        //最后生成的文件总目录
    /**
     * Updated by onMediaInfoListener during recording and returned to the caller as "videoTime".
     */
    private var videoTime=0     //视频录制时长
    private var filterType = 0   //滤镜效果

    private var audioCapture: AudioCapture? = null      //音频录制
    /**
     * Main-thread handler used only to post the delayed decibel log lines from the PCM listener.
     */
    private val calcDecibel = Handler(Looper.getMainLooper())
    /**
     * Allows only one pending one-second retry of clickConfirm while the video file is still
     * empty.
     */
    private var confirmChecking = false

    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * True only while the user drags the zoom bar, so progress set in code does not re-apply the
     * zoom.
     */
    private var isSeekBarOnTouch = false
    private lateinit var orientationHelper: OrientationHelper
    /**
     * Stops a second editor launch; it is cleared when the cache write fails or the editor returns
     * without RESULT_OK.
     */
    private var isEditing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run first, because initCameraParameter uses the watermark bitmap, gravity and
        // resolution read here.
        initIntentCameraParameter()
        initCameraParameter()
        scaleGestureDetector = ScaleGestureDetector(this, ScaleGesture(this))
        orientationHelper = OrientationHelper(this)

    }

    //初始化数据
    private fun initIntentCameraParameter() {
        if (intent==null){
            ToastUtils.show("无法获取参数！！！")
            finish()
        }else{
            // Defaults to 2, so a missing "requestCode" gives video mode.
            operateType = intent.getIntExtra("requestCode",2)
            gravity =  intent.getIntExtra("gravity",51)
            folderOutPath = ""+intent.getStringExtra("outPath")
            resolution = intent.getIntExtra("resolution",720)
            // Decodes the watermark only when the "bitmap" extra is present; otherwise waterBitmap
            // keeps whatever value it already had.
            intent.getByteArrayExtra("bitmap")?.let { byteArray->
                waterBitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.size)
            }
            // Called after operateType is set, so the layout matches photo or video mode.
            setViewByOptType()
        }
    }


    // 初始化相机参数
    private fun initCameraParameter(){
        cameraSurfaceView.setWatermark(waterBitmap,gravity)
        cameraSurfaceView.setResolution(resolution)
        // Created here because clickRecord and setPcmRecordListener dereference it with !!.
        audioCapture  =AudioCapture()
    }

    override fun onClick(v: View?) {
        // 防重复点击（确认键除外）
        if (v?.id != R.id.camera_btn_confirm) {
            // Example: if the last accepted click was at 800 ms and a new click comes at 1000 ms,
            // the gap of 200 is under 300, so it is ignored and lastClickTime stays 800.
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < 300) return
            lastClickTime = currentTime
        }
        when (v?.id ?: 0) {
            // Hides the shutter and the back arrow and shows progress; in video mode clickRecord
            // hides the progress again at once.
            R.id.iv_record -> {     //开启录制
                v?.visibility = View.GONE
                findViewById<View>(R.id.camera_img_back_arrow).visibility=View.INVISIBLE
                findViewById<View>(R.id.camera_progress_circular).visibility=View.VISIBLE
                clickRecord()
            }
            R.id.iv_splash -> clickSplash()     //开启/关闭闪光灯
            R.id.iv_switch -> clickSwitch()     //切换摄像头
            R.id.iv_filter -> clickFilter()     //切换颜色滤镜
            R.id.camera_btn_remake -> clickRemake()     //重新录制
            R.id.camera_img_back_arrow -> finish() //关闭
            R.id.camera_btn_confirm -> clickConfirm()   //确认
        }
    }

    /**
     * 重新录制
     */
    private fun clickRemake(){
        // Photo mode frees the captured bitmap; video mode deletes the recorded file. Both then
        // restart the preview and reset the views.
        if (operateType == 1){
            if (photoBitmap != null && !photoBitmap!!.isRecycled) {
                photoBitmap?.recycle()
                photoBitmap = null
            }
        }else{
            val videoFile = File(fileOutPath)
            if (videoFile.exists()){
                videoFile.delete()
            }
        }
        cameraSurfaceView.restartCamera()

        resetView()
    }

    private fun clickConfirm(){
        findViewById<View>(R.id.camera_progress_circular).visibility=View.VISIBLE
        // In video mode, confirming waits until the file exists and is non-empty. A tap at 0 ms on
        // an empty file shows the toast and retries at 1000 ms, then 2000 ms, until it succeeds.
        // Taps made during the wait only show progress.
        if(operateType != 1){
            val videoFile = File(fileOutPath)
            if (!videoFile.exists()||videoFile.length()==0L){
                if (!confirmChecking){
                    confirmChecking = true
                    ToastUtils.show("视频处理中")
                    Handler(Looper.getMainLooper()).postDelayed({
                        confirmChecking = false
                        clickConfirm()
                    }, 1000)
                }
                return
            }
        }
        // save writes the photo to a new path; if no file exists there afterwards, the progress is
        // hidden and the screen stays open.
        if (operateType == 1){
            save()
            if (!File(fileOutPath).exists()){
                findViewById<View>(R.id.camera_progress_circular).visibility=View.GONE
                return
            }
        }else{
            save.saveVideoToAlbum(this, fileOutPath)
        }
        // The result travels on this activity's own intent, which setResult hands back to the
        // caller.
        intent.putExtra("fileOutPath",fileOutPath+"")
        intent.putExtra("videoTime",videoTime)
        var fileOutName=""
        var fileOutType=""
        try {
            // For "/x/VID_a.mp4" this gives the name "VID_a.mp4" and the type "mp4"; if there is
            // no slash or dot, lastIndexOf returns -1 and the whole path is used.
            fileOutName = fileOutPath.substring(fileOutPath.lastIndexOf("/")+1,fileOutPath.length)
            fileOutType = fileOutPath.substring(fileOutPath.lastIndexOf(".")+1)
        }catch (e: java.lang.Exception){}
        intent.putExtra("fileOutType",fileOutType)
        intent.putExtra("fileOutName",fileOutName)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 滤镜
     */
    private fun clickFilter(){
        // Toggles between filter 1 with the given three weights and filter 0 with zeros; both are
        // applied through setRenderAttr.
        if (filterType == 0){
            filterType =1
            setRenderAttr(1, floatArrayOf(0.213f,0.715f,0.072f))
        }else{
            filterType =0
            setRenderAttr(0, floatArrayOf(0.0f,0.0f,0.0f))
        }
    }

    /**
     * 切换摄像头
     */
    private fun clickSwitch(){
        // The flash button is hidden while switched and shown again when switched back.
        if (!isSwitchCamera){
            isSwitchCamera = true
            ivSplash.visibility = View.GONE
            cameraSurfaceView.switchCamera(isSwitchCamera)
        }else{
            isSwitchCamera = false
            ivSplash.visibility = View.VISIBLE
            cameraSurfaceView.switchCamera(isSwitchCamera)
        }
    }

    /**
     * 打开关闭闪光灯
     */
    private fun clickSplash(){
        if(!isFlashOpen){
            // Torch mode keeps the light on continuously instead of firing it only at capture.
            cameraSurfaceView.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
            isFlashOpen = true
            ivSplash.setImageResource(R.mipmap.ic_splash_on)
        } else {
            cameraSurfaceView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
            isFlashOpen = false
            ivSplash.setImageResource(R.mipmap.ic_splash_off)
        }
    }

    /**
     * 录制视频
     */
    private fun clickRecord(){
        if (operateType == 1){
            // The photo is delivered later, through pictureCallback to onPictureTaken.
            cameraSurfaceView.takePhoto(pictureCallback)

        }else{
            findViewById<View>(R.id.camera_progress_circular).visibility=View.GONE
            if (!isStartRecord) {
                // Each start builds a new encoder and a new timestamped output file; audio capture
                // starts after the encoder.
                initMediaCodec()
                mediaEncodeManager!!.startEncode()
                audioCapture!!.start()
                isStartRecord =true
            } else {
                isStartRecord =false
                mediaEncodeManager!!.stopEncode()
                audioCapture!!.stop()
                // Stopping also stops the preview; clickRemake restarts it.
                cameraSurfaceView.stopPreview()
            }
            setView2clickRecord()
        }
    }

    private val pictureCallback = Camera.PictureCallback { bytes, camera ->
        onPictureTaken(bytes, camera)
    }

    /**
     * 滑杆拖动，缩放Camera
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only drags by the user change the zoom; dragging to 0 hides the bar.
        if (isSeekBarOnTouch) {
            cameraSurfaceView.setZoomValue(progress)
            if (progress == 0) seekBar?.visibility = View.GONE
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeekBarOnTouch = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeekBarOnTouch = false
        AlphaAnimationUtils().setHideAnimation(ivFocus,2000)
    }

    /**
     * 拍照
     */
    private fun onPictureTaken(bytes: ByteArray?, camera: Camera?){
        // A null frame or a failed decode returns early, with no watermark and no editor.
        if (bytes == null) return
            photoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (photoBitmap == null) return
            //展示图片
            orientationHelper.getOrientation { isHorizontal, rotation ->
                if(isHorizontal){
                    Log.d("Orientation_","手机横着拿$rotation")
                }else{
                    Log.d("Orientation_","手机竖着拿$rotation")
                }

                // Everything from here runs inside the orientation callback, using the rotated
                // bitmap.
                photoBitmap = image_rotate.setBitmap(photoBitmap, isHorizontal, rotation)
                // Scales the watermark to the photo. Landscape: a height of 1080 on a 2400-pixel
                // screen gives 1080/2400*2 = 0.9. Portrait: a width of 1080 on a 1080-pixel screen
                // gives 1.0.
                val scale = if (isHorizontal) {
                    1f * photoBitmap!!.height / DisplayUtils.getScreenHeight(this) * 2
                } else {
                    1f * photoBitmap!!.width / DisplayUtils.getScreenWidth(this)
                }

                // Draws into a new ARGB_8888 bitmap because BitmapFactory returns an immutable
                // bitmap by default, and a Canvas needs a mutable one.
                val mutableBitmap = Bitmap.createBitmap(photoBitmap!!.width,photoBitmap!!.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(mutableBitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                canvas.drawBitmap(photoBitmap!!,0f,0f,paint)
                // Kept in tempBp so onDestroy can recycle it.
                tempBp = Watermark.bitmapScale(waterBitmap!!, scale)
                // params[0] and params[1] are the x and y at which the scaled watermark is drawn
                // for this gravity.
                val params = GravityUtils.getPicWaterData(photoBitmap!!, tempBp!!,0, gravity)
                canvas.drawBitmap(tempBp!!,params[0],params[1],paint)
                photoBitmap = mutableBitmap
                setView2clickRecord()

                findViewById<View>(R.id.camera_progress_circular).visibility=View.GONE
                startImageEditor()

            }


    }

    private fun startImageEditor() {
        if (isEditing) {
            return
        }

        // Set before the cache write so a second capture callback cannot start another editor.
        isEditing = true
        val imageUri = saveBitmapToCache() ?: run {
            isEditing = false
            return
        }

        val intent = Intent(this, PictureEditActivity::class.java).apply {
            putExtra("image_uri", imageUri)
        }

        // Uses request code 1; the result is handled in onActivityResult.
        startActivityForResult(intent, 1)
        // 去除过渡动画
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On success, the editor's saved path becomes the result, split into name and type as in
        // clickConfirm. Any other result acts as a remake: the bitmap is freed and the camera
        // restarts.
        if (resultCode == RESULT_OK) {
            fileOutPath = ""+ data?.getStringExtra("result_image_save_path")

            intent.putExtra("fileOutPath",fileOutPath)
            var fileOutName=""
            var fileOutType=""
            try {
                fileOutName = fileOutPath.substring(fileOutPath.lastIndexOf("/")+1,fileOutPath.length)
                fileOutType = fileOutPath.substring(fileOutPath.lastIndexOf(".")+1)
            }catch (e: java.lang.Exception){}
            intent.putExtra("fileOutType",fileOutType)
            intent.putExtra("fileOutName",fileOutName)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            isEditing = false
            clickRemake()
        }
    }
    private fun saveBitmapToCache(): Uri? {
        // Returns null for a missing or recycled bitmap, so startImageEditor clears isEditing and
        // stays on the camera.
        if (photoBitmap == null || photoBitmap!!.isRecycled) return null

        return try {
            val imagePath = File(cacheDir, "images")
            if (!imagePath.exists()) imagePath.mkdirs()

            // A millisecond timestamp in the name separates successive captures; the JPEG quality
            // is 90.
            val file = File(imagePath, "image_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { out ->
                photoBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.flush()
            }

            // The authority must match a provider declared in the manifest; otherwise
            // getUriForFile throws, and the catch returns null.
            FileProvider.getUriForFile(
                this,
                "com.example.tjhd.fileprovider", // 替换为你的包名
                file
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * 保存图片，
     */
    private fun save(){
        if (photoBitmap != null && !photoBitmap!!.isRecycled) {
            try {
                // generateOutputFile also sets fileOutPath, which clickConfirm checks after this
                // returns.
                val outPath = generateOutputFile()
                // The bitmap is recycled and cleared only after the JPEG is written; a write
                // failure leaves it non-null for the catch below.
                FileOutputStream(outPath).use { out ->
                    photoBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    out.flush()
                    out.close()
                    photoBitmap?.recycle()
                    photoBitmap = null
                }
                image_rotate.saveToGallery( this ,outPath)
            } catch (e: Exception) {
                // A failed gallery copy leaves the written photo (the bitmap already let go) in the
                // app's folder, where it is returned; a failed write keeps the bitmap for another try.
                if (photoBitmap != null) {
                    Log.e("CameraActivity.class", "save photo failed", e)
                    File(fileOutPath).delete()
                    ToastUtils.show("保存失败")
                }
            }
        }

    }

    /**设置渲染filterType、colour
     */
    private fun setRenderAttr(type: Int, color: FloatArray) {
        // Sets the type and the color before requestRender, so the next frame uses both.
        cameraSurfaceView.setType(type)
        cameraSurfaceView.setColor(color)
        cameraSurfaceView.requestRender()
    }

    /**
     * 生成文件名
     */
    private fun generateOutputFile(): String {
        // Produces names such as IMG_yyyyMMdd_HHmmss.jpg or VID_yyyyMMdd_HHmmss.mp4 inside
        // folderOutPath.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val fileName = if (operateType == 1) "IMG_$timeStamp.jpg"
        else "VID_$timeStamp.mp4"
        val newFile = File(folderOutPath, fileName)
        fileOutPath = newFile.absolutePath
        return fileOutPath
    }

    /**
     * 初始化音视频录制
     */
    private fun initMediaCodec() {
        val savePath: String = generateOutputFile()
        // The encoder width takes the preview height, and its height takes the preview width.
        val width = cameraSurfaceView.getCameraPreviewHeight()
        val height = cameraSurfaceView.getCameraPreviewWidth()
        // 初始化编码器
        mediaEncodeManager = MediaEncodeManager(
            VideoEncodeRender(
                this,
                cameraSurfaceView.getTextureId(),
                cameraSurfaceView.getType(),
                cameraSurfaceView.getColor(),
                waterBitmap,
                gravity
            )
        )
        // The encoder receives the audio values 44100, 2 and 16 after the AAC MIME type, and the
        // swapped width and height after the AVC MIME type.
        mediaEncodeManager!!.initMediaCodec(
            savePath,0,
            MediaFormat.MIMETYPE_AUDIO_AAC, // 音频参数
            44100,
            2,
            16,
            MediaFormat.MIMETYPE_VIDEO_AVC, // 视频参数
            width,
            height
        )
        // Passing this as listener routes the muxer start and duration events back to the two
        // overrides below.
        mediaEncodeManager!!.initThread(this, cameraSurfaceView.getEglContext(),1)
    }

    /**
     * 设置录制监听
     */
    private fun setPcmRecordListener() {
        // Installed only once per AudioCapture. Buffers are dropped once either stop flag is set;
        // each forwarded buffer also posts a decibel log 200 ms later.
        if (audioCapture!!.getCaptureListener() == null) {
            audioCapture!!.setCaptureListener { buffer, readSize->
                if (MediaCodecConstant.audioStop || MediaCodecConstant.videoStop) return@setCaptureListener
                mediaEncodeManager!!.setPcmSource(buffer, readSize)
                calcDecibel.postDelayed({
                    Log.d("CameraActivity.class", "calcDecibelLevel: 分贝值 = ${ByteUtils.calcDecibelValue(buffer, readSize)}")
                }, 200)
            }
        }
    }

    override fun onMediaMuxerChangeListener(type: Int) {
        // Type 1 marks the start of recording; audio read before this is not forwarded, because no
        // listener exists yet.
        if (type == 1) {
            Log.d("CameraActivity.class", "onMediaMuxerChangeListener --- 视频录制开始了")
            setPcmRecordListener()
        }

    }

    override fun onMediaInfoListener(time: Int) {
        Log.d("CameraActivity.class", "视频录制时长 --- $time")
        videoTime=time
    }

    override fun zoomLarge() {
        // zoomLarge asks with 1 and zoomLittle with 2; above 100 the bar is left unchanged.
        // Setting progress here does not re-zoom, because isSeekBarOnTouch is false.
        var zoomValue = cameraSurfaceView.getZoomValue(1)
        if (zoomValue > 100) return
        if (sbScale.visibility == View.GONE) sbScale.visibility = View.VISIBLE
        sbScale.progress = zoomValue
    }
    override fun zoomLittle() {
        var zoomValue = cameraSurfaceView.getZoomValue(2)
        if (zoomValue <= 1) {
            sbScale.visibility = View.GONE
        } else {
            sbScale.progress = zoomValue
        }

    }

    override fun zoomEnd() {
        // Fades the focus icon only while the seek bar is being touched.
        if (!isSeekBarOnTouch) return
        AlphaAnimationUtils().setHideAnimation(ivFocus,2000)

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Two or more pointers go to the pinch detector. One pointer moves the focus icon to the
        // touch point and fades it over 2000 ms. Every event is consumed.
        if (event.pointerCount>=2){
            scaleGestureDetector!!.onTouchEvent(event)
        }else{
            ivFocus.x=event.x
            ivFocus.y=event.y
            ivFocus.visibility = View.VISIBLE
            AlphaAnimationUtils().setHideAnimation(ivFocus,2000)
        }

        return true
    }

    override fun onDestroy() {
        // Stops recording, audio and preview before releasing the scaled watermark; each stop is
        // skipped when its object was never created.
        isStartRecord = false
        mediaEncodeManager?.stopEncode()
        audioCapture?.stop()
        cameraSurfaceView.stopPreview()
        if (tempBp !=null && !tempBp!!.isRecycled) {
            tempBp?.recycle()
        }
        super.onDestroy()
    }
}
