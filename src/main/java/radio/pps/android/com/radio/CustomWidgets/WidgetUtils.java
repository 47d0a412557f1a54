/*
 * Static helpers with no shared state: dp-to-pixel conversion, cropping an image stream to a
 * circle, blurring a bitmap, and choosing the theme key used to look up theme colors.
 */
package radio.pps.android.com.radio.CustomWidgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WidgetUtils {

    public static int dpToPixels(int dp, Resources res) {
        float scale = res.getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 5, while dimenToPixels truncates
        // the same input to 4.
        return (int)(dp * scale + 0.5f);
    }

    public static int dimenToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The stream is read twice, once for bounds and again after reset, so it must support mark and
     * reset.
     */
    public static Bitmap decodeCircularBitmap(InputStream src, int diff, int targetDim) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(src, null, options);
        int height = options.outHeight;
        int width = options.outWidth;
        // A 1000x800 image with diff 200 gives sample 4. A diff larger than both sides gives 0,
        // which BitmapFactory treats as 1, and a diff of 0 throws.
        int sample = Math.min(height / diff,width / diff);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPurgeable = true;
        Bitmap mBitmap = null;
        try {
            src.reset();
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(src, false);
            // Decodes only the top-left square whose side is the shorter edge; in the example
            // above, 800x800 becomes 200x200.
            mBitmap = decoder.decodeRegion(new Rect(0, 0, Math.min(height, width), Math.min(height, width)), options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Output width scales the decoded width by targetDim / diff while the height stays as
        // decoded. The circle is centered on the decoded bitmap with a radius of half its width.
        Bitmap output = Bitmap.createBitmap(targetDim*mBitmap.getWidth()/diff, mBitmap.getHeight(), mBitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Path mPath = new Path();
        mPath.addCircle(mBitmap.getWidth()/2, mBitmap.getHeight()/2, mBitmap.getWidth()/2, Path.Direction.CCW);
        canvas.clipPath(mPath);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        return output;
    }

    public static Drawable blurBitmap(Bitmap bitmap, Context context, int ratio) {
        // Downsample through a JPEG round trip, then blur the result in place
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = ratio;
        RenderScript renderScript = RenderScript.create(context);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG drops alpha, and inSampleSize shrinks the image on decode: ratio 4 turns 800x600
        // into 200x150. The caller's bitmap is only read.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray), null, options);
        final Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        final Allocation output = Allocation.createTyped(renderScript, input.getType());
        // U8_4 matches the four-byte pixels of the decoded bitmap; radius 8 lies within the blur
        // script's allowed range of up to 25.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        script.setRadius(8.f);
        script.setInput(input);
        script.forEach(output);

        output.copyTo(bitmap);
        // The context, its allocations and the script are made anew on each call, so they are
        // released here.
        input.destroy();
        output.destroy();
        script.destroy();
        renderScript.destroy();
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static String getThemeName(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("dark_theme", false) ? "dark_theme" : "light_theme";
    }
}
