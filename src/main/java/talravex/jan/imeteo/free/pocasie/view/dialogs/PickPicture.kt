/*
 * Dialog that gets a photo from the camera or the gallery, shrinks and rotates it, and passes it
 * to SendWeatherPhotoActivity. Each button first makes sure the needed runtime permissions are
 * granted. If they are not, it requests them under code 1 for the camera or 2 for the gallery, and
 * onRequestPermissionsResult retries the same action. The shared imageLocation path links the
 * steps: it is set before the camera starts or when the gallery result arrives. It is then read by
 * resizePicture and rotateImage in that order. The resulting bitmap and path go to the activity's
 * onImageSelected, then the dialog closes.
 */
package talravex.jan.imeteo.free.pocasie.view.dialogs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.view.activities.SendWeatherPhotoActivity

class PickPicture : DialogFragment() {

    private val CAMERA_IMAGE = 1
    private val GALLERY_IMAGE = 2
    /**
     * Absolute file path of the picked or captured image; it must be set before resizePicture or
     * rotateImage runs.
     */
    private var imageLocation = ""

    /**
     * Signature matching the onImageSelected call made on the hosting activity.
     */
    interface GetResultPicture {
        fun onImageSelected(requestCode: Int, resultCode: Int, data: Intent?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle(STYLE_NO_TITLE, R.style.AppDarkTheme)
        val v = inflater.inflate(R.layout.pick_picture_dialog, container, false)
        //cameraBtn
        v.findViewById<TextView>(R.id.take_picture_btn).setOnClickListener {
            // checkSelfPermission returns -1 for denied and 0 for granted, so the camera opens
            // only when both permissions are already held.
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) != -1 && ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1) {
                openeCamera()
            } else {
                //request permission
                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == -1 && ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                } else if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                } else if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == -1) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
                }
            }
        }
        //galeryBtn
        v.findViewById<View>(R.id.choose_picture_btn).setOnClickListener {
            //request permission
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
                // Code 2 routes the permission result back to openGalery.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
            } else {
                openGalery()
            }
        }
        return v
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera's data intent is not read; the full image is already in the file at
        // imageLocation, named through the output extra.
        if (requestCode == CAMERA_IMAGE && resultCode == Activity.RESULT_OK) {
            val reducedBitmap: Bitmap = rotateImage(resizePicture())
            val resultIntent = Intent()
            resultIntent.putExtra("UserImage", reducedBitmap)
            resultIntent.putExtra("ImageLocation", imageLocation)
            (activity as SendWeatherPhotoActivity).onImageSelected(CAMERA_IMAGE, Activity.RESULT_OK, resultIntent)
            dismiss()
        } else if (requestCode == GALLERY_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImage: Uri = data.data!!
            // The MediaStore DATA column gives a file path for the chosen Uri; with no cursor the
            // Uri's own path is used.
            val cursor: Cursor? = context?.contentResolver?.query(selectedImage, null, null, null, null)
            if (cursor == null) { // No content provider result: use the URI path directly
                imageLocation = selectedImage.path!!
            } else {
                // Assumes the query returned at least one row.
                cursor.moveToFirst()
                val idx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                imageLocation = cursor.getString(idx)
                cursor.close()
            }
            val reducedBitmap: Bitmap = rotateImage(resizePicture())
            val resultIntent = Intent()
            resultIntent.putExtra("UserImage", reducedBitmap)
            resultIntent.putExtra("ImageLocation", imageLocation)
            (activity as SendWeatherPhotoActivity).onImageSelected(CAMERA_IMAGE, Activity.RESULT_OK, resultIntent)
            dismiss()
        }
    }

    fun openeCamera() { //dispatch new intent
        val dispatchTakePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Create an image file name
        val imageFileName = "IMAGE_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_"
        try {
            val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
            // Creates the public Pictures directory if it is missing; the returned flag is
            // ignored.
            storageDir.mkdirs()
            val photoFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )
            imageLocation = photoFile.absolutePath
            // The camera starts only if some app handles the intent; otherwise the empty temp file
            // stays and nothing else happens.
            if (dispatchTakePictureIntent.resolveActivity(activity?.packageManager) != null) {
                val m = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(m.build())
                // "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera app writes the
                // full-size JPEG to photoFile.
                dispatchTakePictureIntent.putExtra("output", Uri.fromFile(photoFile))
                startActivityForResult(dispatchTakePictureIntent, CAMERA_IMAGE)
            }
        } catch (ex: IOException) {
            // Errors creating the file are only logged, and the camera is not launched.
            ex.printStackTrace()
        }
    }

    fun openGalery() {
        val openGaleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (openGaleryIntent.resolveActivity(activity?.packageManager) != null) {
            startActivityForResult(openGaleryIntent, GALLERY_IMAGE)
        }
    }

    @Suppress("DEPRECATION")
    fun resizePicture(): Bitmap {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        // With inJustDecodeBounds set this returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imageLocation, bounds)

        // Subsample by powers of two until neither side exceeds the larger screen dimension
        val maxSide = maxOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        var sampleSize = 1
        while (bounds.outWidth / sampleSize > maxSide || bounds.outHeight / sampleSize > maxSide) {
            sampleSize *= 2
        }
        bounds.inSampleSize = sampleSize
        bounds.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(imageLocation, bounds)
    }

    /**
     * Reads the EXIF orientation from the file at imageLocation. Only the 90, 180 and 270 degree
     * cases set a rotation. Every other value, including flips, normal and undefined, leaves the
     * identity matrix, so no turn is applied. A 90 or 270 turn swaps width and height.
     */
    fun rotateImage(reducedBitmap: Bitmap): Bitmap {
        val ei = ExifInterface(imageLocation)
        val orientation: Int = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90F)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180F)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270F)
        }
        // filter=true smooths pixels when the matrix rotates the image.
        return Bitmap.createBitmap(reducedBitmap, 0, 0, reducedBitmap.width, reducedBitmap.height, matrix, true);
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // Both permissions are rechecked no matter which were just requested, so the
                // camera opens only if both are now held.
                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == 0 && ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                    openeCamera()
                }
            }
            2 -> {
                // Code 2 requests only the storage permission, so its single result decides
                // whether the gallery opens.
                if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                    openGalery()
                }
            }
        }
    }

}
