/*
 * Demo screen for an ID card reader. onCreate starts SDKManager.init, whose callback sets isInit.
 * The open button runs a 5-second contactless search through PiccReader, and the read button sends
 * a hex command typed by the user to the found card and shows the hex reply. Reader callbacks
 * arrive on PiccReader's background threads, so all UI changes go through mHandler, which is
 * created on the main thread. The read button acts only when isOpened is true and card is set.
 */
package com.daldelin.ypos.usdk.idcard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelin.ypos.usdk.R;

public class IDCardActivity extends Activity {
    private boolean isOpened = false;
    private boolean isInit = false;
    final String TAG = "zzytypeBDemo";
    
    /**
     * Message codes handled by mHandler; they only need to differ from each other.
     */
    public static final int MSG_FRESH = 106;
    public static final int CARD_FOUND = 108;
    public static final int TIME_OUT = 109;
    Handler mHandler = null;
    
    PiccReader mPiccReader;
    /**
     * Hex reply to the last command; written by the read button and shown on MSG_FRESH.
     */
    String mRespStr = null;
    Button mButtonclose, mButtonrd, mButtonscan;
    TextView mTextView;
    EditText mValueET;
    IDCard card; 
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_main);

        mButtonscan = (Button)findViewById(R.id.button_open);
        mButtonscan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                open();   
            }
        });
        
        mValueET = (EditText) findViewById(R.id.inputarr);
        
        mButtonrd = (Button)findViewById(R.id.button_read);
        mButtonrd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is reset before the command; MSG_FRESH then shows the reply, or clears
                // the view when the reply is empty because mRespStr stays null.
                mTextView.setText(R.string.display_cardid);

                if (isOpened) {
                    if (card != null) {
                        String array = mValueET.getText().toString();
                        if ("".equals(array)) {
                            showToast("array empty");
                            return;
                        }

                        byte[] bytes = NumberUtil.hexStr2Bytes(array);

                        byte[] mbytes = card.transmitID(bytes);

                        mRespStr = null;
                        if (null == mbytes || 0 == mbytes.length) {

                        } else {
                            mRespStr = NumberUtil.byte2HexStr(mbytes);

                        }
                        
						Log.d(TAG, "mRespStr="+mRespStr);
                        // The click already runs on the UI thread, so this message is only handled
                        // after the click returns, keeping a single path for text updates.
                        Message msg = new Message();
                        msg.what = MSG_FRESH;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    showToast("Card not opened");
                }                                    
            }
        });
        
        mTextView = (TextView)findViewById(R.id.tv_dis);
        // A Handler built with the no-argument constructor binds to the looper of the thread
        // running onCreate, the main thread, so handleMessage can touch views.
        if (null == mHandler) {
            mHandler = new Handler() {// handle msg

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                    case MSG_FRESH: {
                        mTextView.setText(mRespStr);
                        
                    }
                        break;

                    case CARD_FOUND: {
                        showToast("Card found");
                    }
                    break;
                    case TIME_OUT: {
                        showToast("time out");
                    }
                    break;
                    default:
                        break;
                    }
                }
            };
        }
        
        Log.d(TAG, "ONCREAT");
        // Until onFinish runs, isInit stays false and open() refuses to start a search.
        SDKManager.init(IDCardActivity.this, new SDKManagerCallback() {
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                isInit = true;
            }
        });
    }

    /**
     * Waits 200 ms once for SDK init and returns false if it is still not ready. Otherwise it
     * starts the search and returns true even if starting it threw, so true does not mean a card
     * was found.
     */
    public boolean open() {

        if (!isInit) {
            Log.d(TAG, "PosController unInit 0 waiting 1000ms");
            SystemClock.sleep(200);
        }

        if (!isInit) {
            Log.d(TAG, "PosController unInit 1");
            return false;
        }

        try {

            mPiccReader = PiccReader.getInstance();

            // The callback runs on PiccReader's polling thread when a card is seen and on its
            // timer thread on timeout.
            mPiccReader.startSearchCard(5000,new PiccReaderCallback() {

                @Override
                public void onSearchResult(int retCode, int cardEnum) {
                    Log.d(TAG, "onSearchResult ret:" + retCode + " cardType:" + cardEnum);

                    // Only retCode 0 with card type 2 counts as found, and retCode 1 with type 0
                    // is the timeout report. Both call close() to stop polling, while card keeps
                    // the instance for the read button. Any other result just leaves isOpened
                    // false without calling close().
                    if (retCode == 0 && cardEnum == 2) {

                        card = IDCard.getInstance();
                        Log.d(TAG, "EmvContactlessCard.connect");

                        Message msg = new Message();
                        msg.what = CARD_FOUND;
                        mHandler.sendMessage(msg);


                        if (card != null) {
                            isOpened = true;
                            close();
                        } else {
                            close();
                            isOpened = false;
                        }
                    } else if (retCode == 1 && cardEnum == 0) {
                        Message msg = new Message();
                        msg.what = TIME_OUT;
                        mHandler.sendMessage(msg);
                        isOpened = false;
                        close();
                    } else
                        isOpened = false;
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "open fail-e");
        }
        return true;
    }

    /**
     * Stops the reader and drops the reference; returns true only if stop ran without throwing,
     * and false when there was no reader.
     */
    public boolean close() {

        boolean bRet = false;
        if (null != mPiccReader) {
            try {
                Log.d(TAG, " mPiccReader.release");
                mPiccReader.stop();
                bRet = true;
            } catch (Exception e) {
               Log.d(TAG, "Exception1");
            }

            mPiccReader = null;
        }

        Log.d(TAG, "close");
        return bRet;

    }
    
    public boolean hasOpen()
    {
        boolean bRet = false;
        try {
            bRet = isOpened ;
          
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }
    
    private void showToast(String msg) {
        Context context = this;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        close();
        isOpened = false;
        SDKManager.deinit(this);
        Log.d(TAG, "deinit");
        isOpened = false;
        isInit = false;
    }

    /**
     * Both menu hooks only return true; no menu is inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
