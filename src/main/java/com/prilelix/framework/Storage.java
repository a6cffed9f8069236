/*
 * Holds version and advertising settings, loads and saves them through SharedPreferences, and
 * refreshes them from a fixed server script. getVersion and getAdUrls fill the parallel varName
 * and varContent arrays and set varCount. connect then encodes those pairs into a query string,
 * reads the reply line by line, and overwrites each field whose tagged value appears. getAdUrls
 * draws its sequence number from adSplit, so that field should be loaded first.
 */
package com.prilelix.framework;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Storage {

    public final static String DEFAULT_TARGET_URL="market://search?q=pub:\"Sample Publisher\"";
    public final static String DEFAULT_PUBLISHER ="market://search?q=pub:\"Sample Publisher\"";
    public final static String DEFAULT_AD_URL = "http://www.adserver.example/generalad/";
    public String targetUrl;
    public String adUrl;
    public int adSplit = -1;
    public String publisher;
    public int version = -1;
    /**
     * Request names and values share an index, and only entries below varCount are sent.
     */
    private String[] varName;
    private String[] varContent;
    /**
     * Keeps at most maxVariables reply lines; later lines are still parsed but not stored.
     */
    private String[] outContent;
    private String content;
    private int maxVariables = 30;
    private int varCount = 0;
    private int outCount = 0;

    /**
     * Constructor.
     */
    public Storage() {
    }

    /**
     * Missing keys give -1 for the numbers and null for the strings.
     */
    public void retrievePreferences(SharedPreferences pref) {
        version = pref.getInt("VERSION", -1);
        adSplit = pref.getInt("ADSPLIT", -1);
        publisher = pref.getString("PUBLISHER", null);
        adUrl = pref.getString("adUrl", null);
        targetUrl = pref.getString("targetUrl",null);
    }

    /**
     * Only stages the values; the caller must commit or apply the editor before they are saved.
     */
    public void storePreferences(SharedPreferences.Editor ed) {
        ed.putInt("VERSION", version);
        ed.putInt("ADSPLIT", adSplit);
        ed.putString("PUBLISHER", publisher);
        ed.putString("adUrl", adUrl);
        ed.putString("targetUrl",targetUrl);
    }

    public boolean getVersion(String game) {
        Log.i("ADSERVICE", "Checking for version updates");
        varCount = 2;
        varName = new String[maxVariables];
        varContent = new String[maxVariables];
        varName[0] = "f_request";
        varContent[0] = "get_version";
        varName[1] = "f_game";
        varContent[1] = game;
        // Unless some reply line contains success, connect returns the same interned failure
        // literal it started with, so this identity check detects that case; fields found in the
        // reply are updated either way.
        if ((connect() == "failure")) {
            return false;
        }
        return true;
    }

    public boolean getAdUrls(String game) {
        Log.i("ADSERVICE", "Get the internal ad url");
        varCount = 3;
        varName = new String[maxVariables];
        varContent = new String[maxVariables];
        varName[0] = "f_request";
        varContent[0] = "get_internal_ad";
        varName[1] = "f_game";
        varContent[1] = game;
        varName[2] = "f_sequence";
        // Picks a random whole number below adSplit and sends it as the text of a double: with
        // adSplit 4, a draw of 0.68 gives 2.72, which is floored to 2.0 and sent as "2.0".
        varContent[2] = String.valueOf(Math.floor(Math.random() * Math.floor(adSplit)));
        String result = connect();
        Log.i("ADSERVICE","Sequence="+varContent[2]);
        Log.i("ADSERVICE","adUrl="+adUrl);
        if ((result == "failure")) {
            return false;
        }
        return true;
    }

    public String connect() {
        String dataReturn = "failure";
        outCount = 0;
        outContent = new String[maxVariables];

        try {
            // The loop joins the encoded pairs with &, so the name f_game and the value a b become
            // f_game=a+b.
            content = "";

            for (int i = 0; i < varCount; i++) {
                if (i != 0)
                    content += "&";
                content += URLEncoder.encode(varName[i]);
                content += "=";
                content += URLEncoder.encode(varContent[i]);
            }
            // All parameters travel in the query string; nothing is written to the request body.
            URL url = new URL("http://www.adserver.example/load_save3.php?"+content);

            // Send the request
            URLConnection conn = url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/w-www-form-urlencoded");
            // Read the response 
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;

            while ((line = rd.readLine()) != null) {
                if (outCount < outContent.length) {
                    outContent[outCount] = new String(line);
                    outCount++;
                }

                // The text success anywhere in any line, even inside another value, marks the call
                // as successful.
                if ((line.indexOf("success") != -1)) {
                    dataReturn = "success";
                }
                // Each value is the text between the end of its opening tag and the start of its
                // ENDOF tag on the same line: for xVERSION12ENDOFVERSION the opening tag ends at
                // index 8, the closing tag starts at 10, and version becomes 12.
                int st = line.indexOf("ADSPLIT");
                int en = line.indexOf("ENDOFADSPLIT");
                if ((st != -1) && (en != -1)) {
                    st = st + "ADSPLIT".length(); 
                    // A value that is not a number throws here, and the outer catch stops reading
                    // while keeping the values parsed from earlier lines.
                    adSplit = Integer.valueOf(line.substring(st,en));
                }
                st = line.indexOf("VERSION");
                en = line.indexOf("ENDOFVERSION");
                if ((st != -1) && (en != -1)) {
                    st = st + "VERSION".length(); 
                    version = Integer.valueOf(line.substring(st,en));
                }
                st = line.indexOf("PUBLISHER");
                en = line.indexOf("ENDOFPUBLISHER");
                if ((st != -1) && (en != -1)) {
                    st = st + "PUBLISHER".length(); 
                    publisher = URLDecoder.decode(line.substring(st,en));
                }
                st = line.indexOf("ADURL");
                en = line.indexOf("ENDOFADURL");
                if ((st != -1) && (en != -1)) {
                    st = st + "ADURL".length(); 
                    adUrl = URLDecoder.decode(line.substring(st,en));
                }
                st = line.indexOf("TARGETURL");
                en = line.indexOf("ENDOFTARGETURL");
                if ((st != -1) && (en != -1)) {
                    st = st + "TARGETURL".length(); 
                    targetUrl = URLDecoder.decode(line.substring(st,en));
                }
                Log.i("ADSERVICE","String returns: "+line);
            }
            rd.close();
        } catch (Exception ex) {
            // Any exception, from building the URL to reading or parsing, is logged, and the
            // result stays as it was: failure, or success if an earlier line contained it.
            Log.i("ADSERVICE", "******************************");
            Log.i("ADSERVICE", "* Could not reach the server *");
            Log.i("ADSERVICE", "******************************");
            ex.printStackTrace();
        }
        return dataReturn;
    }

}
