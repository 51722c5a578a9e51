/*
 * Runs when the camera delivers a picture. The bytes are decoded into an RGB_565 bitmap and turned
 * by the rotation given to the constructor. Android's FaceDetector then looks for up to five faces
 * in the result. The first face's eye distance is stored as the EyeWidth preference. If NewUser is
 * 99, MaxEyeWidth is also set to 1.2 times that distance and NewUser is cleared.
 * UpdaterServiceManager compares these two values to judge how close the face is to the screen.
 */
package com.garvenex.safeeyes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class PhotoHandler implements Camera.PictureCallback {



	private FaceDetector myFaceDetect;
	FaceDetector.Face[] myFace;
    public static String filename;
	private final Context context;
	Bitmap bitmapOrg;
	public int myRotation;

	public PhotoHandler(Context context, int rotation) {
		System.out.println("entered photoHandler");
		this.context = context;
		this.myRotation = rotation;

	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		Log.e("pcture", "entered onPicture taken");
		
		BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
		// FaceDetector.findFaces accepts only RGB_565 bitmaps.
		bitmapFatoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOrg = BitmapFactory
				.decodeByteArray(data, 0, data.length, bitmapFatoryOptions);

		// rotateImage returns null when creating the rotated bitmap failed, and the picture is skipped.
		bitmapOrg = rotateImage(bitmapOrg, camera);
		if (bitmapOrg == null) {
			return;
		}
		
		
		// The array size matches the five-face limit given to the detector, so findFaces fills at
		// most these slots.
		myFace = new FaceDetector.Face[5];
		Log.e("photo","w:" + bitmapOrg.getWidth() + ",h:" + bitmapOrg.getHeight());
		// The detector is built for the exact bitmap size. After a 90 or 270 degree turn, width
		// and height are swapped, so a new detector is made for each picture.
		myFaceDetect = new FaceDetector(bitmapOrg.getWidth(),bitmapOrg.getHeight(), 5);
		int numberOfFaceDetected = myFaceDetect.findFaces(bitmapOrg, myFace);
		if (numberOfFaceDetected > 0) {
			// Only the first reported face counts, whatever the size of the others.
			FaceDetector.Face face = myFace[0];
			// eyesDistance is a float in pixels, and the cast truncates it: 84.9 becomes 84.
			int eyeWidth = (int)face.eyesDistance();
			Util.setDefaultIntValue(eyeWidth,"EyeWidth",context);
			Log.e("photo","eye width:" + eyeWidth);
			if(Util.getDefaultIntValue("NewUser", context)== 99){
				Util.setDefaultIntValue(0,"NewUser",context);
				// The margin is 20 percent, truncated: an eye width of 85 gives MaxEyeWidth 102,
				// so later readings above 102 count as too close.
				int mx = (int) (1.2f * eyeWidth);
				Util.setDefaultIntValue(mx, "MaxEyeWidth", context);
			}
		}
	}

	/**
	 * Turns the bitmap by 360 minus the given angle, using myRotation from the constructor: 90
	 * becomes 270, 180 stays 180 and 270 becomes 90. Any Throwable thrown while copying, such as
	 * running out of memory, is printed and null is returned.
	 */
	private Bitmap rotateImage(Bitmap src, Camera camera) {
		Bitmap myMap = null;
        try{
        Log.e("photo","start resize");

        
        Camera.CameraInfo info = new Camera.CameraInfo();
        // get camera information
        
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        int rotation = info.orientation;
        rotation = this.myRotation;
        
        Log.e("photo","orientation:" + rotation);
        // matrix object
        // manipulates the the extracted
        // pixels
        Matrix matrix = new Matrix();

        // rotate image to the same rotation
        // as the screen
        switch (rotation) {
        case 90:
            matrix.postRotate(270f);
            myMap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), matrix, true);
            break;
        case 180:
            matrix.postRotate(180f);
            myMap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), matrix, true);
            break;
        case 270:
            matrix.postRotate(90f);
            myMap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), matrix, true);
            break;
        // Covers 0 and any other value; the identity matrix yields an unrotated copy.
        default:
        	 myMap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                     src.getHeight(), matrix, true);
            break;

        }
            

      }catch( Throwable t){
        
          t.printStackTrace();
      }

		return myMap;

	}

	/**
	 * Only builds a File for a subfolder of the public Pictures directory; the folder itself is
	 * not created here.
	 */
	private File getDir() {
		File sdDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(sdDir, "blah");
	}
}
