/*
 * Runs one qPBOC card read through to its online authorisation under Robolectric. After loading
 * AIDs and CAPKs, it presents a card's tag values to PosEmvCoreManager, runs the flow and reads
 * the last broadcast for the online request. That request's FIELD55 is length-framed and sent
 * through Commu to a local acquirer whose port is written into commu.xml. The response code from
 * the answer is then passed to doAfterOnlineProcess.
 */
package com.tormerix.pboc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.tormerix.commu.Commu;
import com.tormerix.commu.define.CommuListener;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.LoadParamManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import acquirer.AcquirerStandIn;

@RunWith(RobolectricTestRunner.class)
public class QPbocActivityTest {

    /**
     * Parses two hex digits per byte and ignores a trailing odd digit: "0A1F" gives {0x0A, 0x1F}.
     * Values above 0x7F wrap, so "FF" gives -1.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** The card read asks to go online; its request goes through Commu to the acquirer of commu.xml and the answer ends the transaction. */
    @Test
    public void readsAQPbocCardAndAuthorisesItOnlineAtTheAcquirerOfCommuXml() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set before the AID and CAPK writes.
        GlobalTransData.getInstance().mContext = app;
        LoadParamManage.getInstance().writeAid();
        LoadParamManage.getInstance().writeCapk();
        // The card's values keyed by tag number, handed to the core manager for the read.
        Map<Integer, byte[]> card = new HashMap<>();
        card.put(0x4F, hex("A000000333010102"));
        card.put(0x5A, hex("6228480402564890018F"));
        card.put(0x57, hex("6228480402564890018D25122201234567F"));
        card.put(0x5F24, hex("251231"));
        card.put(0x5F34, hex("01"));
        card.put(0x9F36, hex("0010"));
        card.put(0x9F10, hex("07010103A00000010A010000000000"));
        card.put(0x82, hex("7C00"));
        card.put(0x8F, hex("08"));
        card.put(0x9F79, hex("000000010000"));
        PosEmvCoreManager.getDefault().presentCard(card);
        GlobalTransData.getInstance().mCurrTran.setType(258);

        QPbocActivity pboc = QPbocActivity.getInstance();
        // Pre-processing must return 0 before the qPBOC flow runs.
        assertEquals(0, pboc.DoPreProc("100"));
        pboc.DoQPbocFlowWithoutHandler();
        // Idles the looper so that the flow's broadcasts are recorded.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        // The last broadcast is the online request, with its type, code and PAN checked.
        Intent online = sent.get(sent.size() - 1);
        assertEquals(8, online.getIntExtra("type", -1));
        assertEquals(64257, online.getIntExtra("code", -1));
        assertEquals("6228480402564890018", online.getStringExtra("PAN"));

        // the host sends the online request (the card's field 55), framed with its length, as the device host would
        byte[] field55 = hex(online.getStringExtra("FIELD55"));
        // Prefixes a two-byte big-endian length: a 300-byte field gives 0x01, 0x2C.
        byte[] request = new byte[field55.length + 2];
        request[0] = (byte) (field55.length >> 8);
        request[1] = (byte) field55.length;
        System.arraycopy(field55, 0, request, 2, field55.length);
        // The acquirer closes when the block ends, and its actual port is read back into
        // commu.xml.
        try (AcquirerStandIn acquirer = new AcquirerStandIn(0)) {
            Files.write(new File(app.getFilesDir(), "commu.xml").toPath(), ("<commu><type>0</type><ip>127.0.0.1</ip><port>"
                    + acquirer.getPort() + "</port><timeout>5</timeout><ifSSL>0</ifSSL><url>x</url></commu>").getBytes());
            final List<byte[]> answer = new ArrayList<>();
            final List<Integer> errors = new ArrayList<>();
            Commu.getInstence().dataCommu(app, request, new CommuListener() {
                public void OnStatus(int code, byte[] resp) {
                    // Only status 4 responses are collected as answers.
                    if (code == 4) {
                        answer.add(resp);
                    }
                }

                public void OnError(int code, String msg) {
                    errors.add(code);
                }
            });
            // Waits up to 50 × 100 ms = 5 s, and the error codes become the failure message.
            for (int i = 0; i < 50 && answer.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertFalse(errors.toString(), answer.isEmpty());
            // The acquirer received field 55 without the length prefix.
            assertArrayEquals(field55, acquirer.getRequests().get(0));
            // the acquirer's answer (response code after the length) goes back to the card flow
            Intent result = new Intent().putExtra("RESPONSE_CODE", new String(answer.get(0), 2, 2));
            pboc.doAfterOnlineProcess(result);
            assertEquals("00", result.getStringExtra("RESPONSE_CODE"));
            assertEquals(0, result.getIntExtra("RESULT", -1));
            // The TC_DATA that is returned follows 9F2608 in the original FIELD55.
            assertTrue(online.getStringExtra("FIELD55").contains("9F2608" + result.getStringExtra("TC_DATA")));
        }
    }
}
