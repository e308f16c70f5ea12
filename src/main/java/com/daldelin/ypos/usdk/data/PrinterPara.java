package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.ndk.NativeLib;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterPara extends AidlPrinter.Stub {

    int fontsize = 0;
    int counter = 0;
    int printCount = 0;
    String content;
    boolean isbold = false;
    Context context;
    AidlPrinterListener listener;
    private String pos_fileName = "/dev/mtk_pos_power_ctrl";
    private final byte POWER_CLOSED = 0x00;
    private final byte PRINT_OPEN = 0x02;
    private final byte PRINT_CLOSED = 0x03;

    public PrinterPara(Context context) {
        this.context = context;
    }


    @Override
    public void print(String str, List<Bitmap> bmps, AidlPrinterListener callback)
            throws RemoteException {
        listener = callback;
        listener.onStart();
        controlPower(PRINT_OPEN);

        try {
            JSONArray jsonArray = new JSONArray(str);
            Bitmap[] bmp = new Bitmap[jsonArray.length() + (bmps == null ? 0 : bmps.size())];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.getString("content-type").equals("txt")) {
                    int size = object.getInt("size");
                    int bold = object.getInt("bold");
                    String position = object.getString("position");
                    content = object.getString("content");

                    if (size == 1) {
                        fontsize = 15;
                    } else if (size == 2) {
                        fontsize = 24;
                    } else if (size == 3) {
                        fontsize = 30;
                    } else {
                        fontsize = 15;
                    }
                    if (bold == 1) {
                        isbold = true;
                    } else {
                        isbold = false;
                    }
                    bmp[i] = drawTextBmp(content, fontsize, 1, isbold, position);

                    Log.d("===", "size= " + size + "\nbold= " + bold + "\nposition= " + position + "\ncontent= " + content);
                }
            }
            if (bmps != null) {
                for (int j = 0; j < bmps.size(); j++) {
                    bmp[jsonArray.length() + j] = bmps.get(j);
                }
            }

            int result = printBitmap(buildBmp(bmp));
            controlPower(PRINT_CLOSED);
            if (result != 0) {
                listener.onError(result, "printer error " + result);
            } else {
                listener.onFinish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void controlPower(byte cmd) {
        try {
            BufferedOutputStream fout;
            fout = new BufferedOutputStream(new FileOutputStream(pos_fileName));
            fout.write(cmd);
            Log.d("controlPower111 =", "nfc + pos + z32= " + cmd);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap CreateOneDCode(String str) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.CODE_128, 300, 100);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap CreateTwoDCode(String contentString, int qrCodeSize) throws WriterException {
        try {
            // 字串中有中文时需要开启
            contentString = new String(contentString.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contentString,
                BarcodeFormat.QR_CODE, 200, 200);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void printBottomFeedLine(int i) throws RemoteException {
        Log.d("===","============janedoe AidlPrinter================");
        int max = 50;
        if(i>max) {
            Log.d("JOHNDOE", "行数超过"+max+"行，出错。");
        }else {
            Log.d("JOHNDOE", "底部空余行数为：" + i + "行");
        }
    }

    @Override
    public void setGray(int i) throws RemoteException {
        Log.d("JOHNDOE", "设置的灰度值为：" + i);
    }

    private Bitmap drawTextBmp(String text, int fontsize, float spacingExtra, boolean isBold,String align) {


        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontsize);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

        paint.setColor(Color.BLACK);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setFakeBoldText(isBold);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        StaticLayout mStaticLayout;
        //LayoutAligment
		if ("center".equals(align)) {

			mStaticLayout = new StaticLayout(text, paint,
					384,
					Layout.Alignment.ALIGN_CENTER, spacingExtra, 0f, false);
			Log.d("sjqnew","print str = "+text+"\nAlignment = ALIGN_CENTER");

		} else if ("right".equals(align)) {
			mStaticLayout = new StaticLayout(text,
					paint,
					384,
					Layout.Alignment.ALIGN_OPPOSITE, spacingExtra, 0f, false);

			Log.d("sjqnew","print str = "+text+"\nAlignment = ALIGN_OPPOSITE");
		} else {
			mStaticLayout = new StaticLayout(text,
					paint,
					384,
					Layout.Alignment.ALIGN_NORMAL, spacingExtra, 0f, false);
			Log.d("sjqnew","print str = "+text+"\nAlignment = ALIGN_NORMAL");
		}

        int textheight = mStaticLayout.getHeight();

        Log.d("testfont", "print str=" + text);
        Log.d("testfont", "width =" + 384);
        Log.d("testfont", "textheight =" + textheight);
        //生成bitmap画布
        Bitmap result = Bitmap.createBitmap(384, textheight,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        mCanvas.drawColor(Color.WHITE);//设置画布的颜色，最终生成的bitmap背景色为该颜色
        mStaticLayout.draw(mCanvas);
        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();

        return result;
    }

    public int printBitmap(Bitmap b1) {
        int w = b1.getWidth();
        int h = b1.getHeight();
        int[] pixels = new int[w * h];
        byte[] bt = new byte[pixels.length / 8];
        Log.d("testfont", "lintwidth=" + w / 8);
        b1.getPixels(pixels, 0, w, 0, 0, w, h);
        int k = 0;
        int i = 0;
        for (int hh = 0; hh < h; hh++) {
            for (int ww = 0; ww < w; ww++) {
                int grey = pixels[hh * w + ww] & 0xFF;
                if (grey <= 128) {
                    i |= (1 << (7 - ww % 8));
                }
                if ((ww + 1) % 8 == 0) {
                    bt[(hh * w + ww) / 8] = (byte) i;
                    i = 0;
                }
            }
        }

        int x = 0;
        byte[] input = new byte[1152];
        byte[] zero = new byte[input.length];

        k = 0;
        int z = bt.length;
        while (z > 0) {
            System.arraycopy(zero, 0, input, 0, zero.length);
            if (z > 1152) {
                System.arraycopy(bt, k, input, 0, 1152);
                k += 1152;
                z -= 1152;
            } else {
                System.arraycopy(bt, k, input, 0, z);
                k += z;
                z -= z;
            }
            try {
                Log.d("testfont", "sleep");
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //按1152字节分块发送给打印机
            x = NativeLib.PrinterBufferNew(input, 1152);
            Log.d("testfont", "zzy printer end result = " + x);
            if (x != 0) {
                Log.d("testfont", "zzy printer fail");
                return x;
            } else
                Log.d("testfont", "zzy printer ok");
        }

        return x;
    }

    private Bitmap buildBmp(Bitmap[] bmps) {
        if (bmps == null)
            return null;

        int finalh = 0;
        int w = 0;
        for (int i = 0; i < bmps.length; i++) {
            if (bmps[i] != null) {
                finalh += bmps[i].getHeight();
            }
        }
        Bitmap mbmp = Bitmap.createBitmap(384, finalh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mbmp);
        canvas.drawColor(Color.WHITE);
        finalh = 0;
        if (bmps != null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);

            Paint mPaint = new Paint();

            mPaint.setColorFilter(new ColorMatrixColorFilter(cm));

            for (int i = 0; i < bmps.length; i++) {
                if (bmps[i] != null) {
                    w = (384 - bmps[i].getWidth()) / 2;
                    canvas.drawBitmap(bmps[i], w, finalh, mPaint);
                    finalh += bmps[i].getHeight();
                }
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return mbmp;
    }
}
