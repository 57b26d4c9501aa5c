package com.valdevik.therocktriadrs.notifupdate.notif;

public class NotifConfig {

    /**
     * A Google Drive download link for the update JSON; the file id and API key go in the marked
     * places.
     */
    public static final String URL_NOTIF = "https://www.googleapis.com/drive/v3/files/YOUR_FILE_ID?alt=media&key=YOUR_API_KEY"; // CHANGE THIS WITH YOUR OWN ONLINE UPDATE FILE YOURUPDATE.JSON
}
