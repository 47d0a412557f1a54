/*
 * Produces a blurred, downscaled copy of a bitmap as a drawable. The source is turned into an
 * in-memory JPEG so BitmapFactory can decode it again with a sample size. RenderScript's intrinsic
 * Gaussian blur then runs over that smaller copy and writes its result back into it. The bitmap
 * passed in is left unchanged.
 */
package radio.pps.android.com.radio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BlurUtil {

    public static Drawable blurBitmap(Bitmap bmp, Context context, int samplesize) {
        RenderScript rs = RenderScript.create(context);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize shrinks each side by that factor while decoding, e.g. 4 turns an 800×600
        // source into 200×150, so the blur covers far fewer pixels.
        options.inSampleSize = samplesize;

        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, blob);
        byte[] bytes = blob.toByteArray();

        InputStream inputStream = new ByteArrayInputStream(bytes);
        Bitmap resizedBitmap = BitmapFactory.decodeStream(inputStream, null, options);

        final Allocation input = Allocation.createFromBitmap(rs, resizedBitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 matches four bytes per pixel, the ARGB_8888 config the decoder uses by default.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        float radius = 8f;
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The blurred pixels overwrite the downscaled copy in place, and that copy is what the
        // drawable wraps.
        output.copyTo(resizedBitmap);
        // The context, its allocations and the script are made anew on each call, so they are
        // released here.
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();

        return new BitmapDrawable(context.getResources(), resizedBitmap);
    }
}
