/*
 * Fetches a remote JSON file to decide whether the installed app is outdated and, if so, shows a
 * dialog that sends the user to the store page. runCheck stores two callbacks and starts a
 * background fetch; the reply is parsed into a NotifModel on the main thread, then checkUpdate
 * compares the installed version name and package name against it. Each handled outcome that ends
 * without the dialog runs actionIfNoUpdate, and the dialog's "not now" button runs it too.
 * actionBeforeShowUpdate runs just before the dialog appears.
 */
package com.valdevik.therocktriadrs.notifupdate.notif;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.therocktriadrs.R;
import com.valdevik.therocktriadrs.action.DoAction;
import com.valdevik.therocktriadrs.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifCheckerAssistant {

    private Activity act;
    private String urlConfig;
    private NotifModel notifModel;
    /**
     * Set by runCheck before any fetch starts; actionBeforeShowUpdate may be null, but
     * actionIfNoUpdate is called without a null check.
     */
    private DoAction actionIfNoUpdate, actionBeforeShowUpdate;

    private final String TAG = "Notification" + " : ";


    // Json Key List
    private final String CHECK_UPDATE = "checkUpdate";
    /**
     * These and CHECK_UPDATE are the fields the JSON reply must hold; getString or getInt throws
     * JSONException when one is missing, which the task treats as no update.
     */
    private final String VERSION_NAME = "versionName";
    private final String APP_PACKAGE_NAME = "appPackageName";
    private final String UPDATE_DIALOG_TYPE = "updateDialogType";

    /**
     * When non-empty, replaces the dialog's built-in text for both dialog types.
     */
    private String customMessage;

    public NotifCheckerAssistant(Activity act, String urlConfig) {
        this.act = act;
        this.urlConfig = urlConfig;
    }

    public NotifCheckerAssistant(Activity act, String urlConfig, String customMessage) {
        this.act = act;
        this.urlConfig = urlConfig;
        this.customMessage = customMessage;
    }

    public void runCheck(final DoAction actionIfNoUpdate, DoAction actionBeforeShowUpdate) {
        this.actionIfNoUpdate = actionIfNoUpdate;
        this.actionBeforeShowUpdate = actionBeforeShowUpdate;

        // Without a network no fetch starts; a toast shows and the no-update callback runs at
        // once, inside runCheck itself.
        if (JsonUtils.isNetworkAvailable(act)) {
            // AsyncTask runs the download off the main thread and delivers the result to
            // onPostExecute on the main thread, where the dialog is built.
            new UpdateConfigTask().execute(urlConfig);
        } else {
            showToast("No Available Network. Please Check Your Network Connection");
            actionIfNoUpdate.run();
        }
    }

    private void checkUpdate() {
        if (notifModel != null) {
            // Only the exact lowercase string "true" turns checking on; "True" or "yes" counts as
            // off.
            if (notifModel.getCheckUpdate().equals("true")) {
                try {
                    PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
                    // The dialog shows if either the version name or the package name differs,
                    // compared as exact strings; for example, installed "1.2" against remote
                    // "1.2.0" counts as a different version.
                    if (pInfo.versionName.equals(notifModel.getVersionName()) &&
                            act.getPackageName().equals(notifModel.getAppPackageName())) {
                        actionIfNoUpdate.run();
                    } else {
                        showDialogUpdate();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A failed package lookup shows a toast and then continues as if no update
                    // were available.
                    showToast("Error Read System");
                    actionIfNoUpdate.run();
                }
            } else {
                actionIfNoUpdate.run();
            }
        } else {
            actionIfNoUpdate.run();
        }
    }

    private void showToast(String s) {
        Toast.makeText(act, TAG + s, Toast.LENGTH_LONG).show();
    }

    private void showDialogUpdate() {
        if (actionBeforeShowUpdate != null) {
            actionBeforeShowUpdate.run();
        }

        final Dialog dialog = new Dialog(act);
        dialog.setContentView(R.layout.dialog_update_message);


        // Copies the current window attributes first so that only width, height and gravity
        // change: full screen width, height fitted to the content, centred.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;


        dialog.getWindow().setAttributes(layoutParams);

        String s = null;

        TextView tvMessage = dialog.findViewById(R.id.tv_message);

        Button buttUpdate = dialog.findViewById(R.id.bt_Update);

        buttUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The store link uses the package name from the JSON reply, not the installed one.
                String link = notifModel.getAppPackageName();
                try {
                    // The market: scheme opens the store app; if nothing handles it, the same page
                    // opens over http in a browser. The dialog stays open either way.
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                } catch (ActivityNotFoundException anfe) {
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
                }
            }
        });

        final Button btnNotNow = dialog.findViewById(R.id.bt_notnow);
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do Your Work If User Decided To Update Notnow
                dialog.dismiss();
                // Declining counts as no update, so the caller's flow goes on.
                actionIfNoUpdate.run();
            }
        });

        // Back presses and outside taps won't close the dialog, so the buttons are the only way
        // out; with "not now" hidden, the dialog cannot be closed from inside it.
        dialog.setCancelable(false);

        // Type 1 is a forced update with no way to skip it; any other value, including 0, shows
        // the optional version.
        if (notifModel.getUpdateDialogType() == 1) {
            //Hide NotNow Button
            btnNotNow.setVisibility(View.GONE);
            //Show required message
            s = act.getString(R.string.update_question_mustupdate);
        } else {
            //Show NotNow Button
            btnNotNow.setVisibility(View.VISIBLE);
            //Show just informative message
            s = act.getString(R.string.update_question_justinfo);
        }

        if (customMessage != null && !customMessage.isEmpty()) {
            s = customMessage;
        }
        tvMessage.setText(s);

        dialog.show();
    }

    /**
     * ASYNCTASK FOR READING ONLINE UPDATE CONFIG
     **/
    private class UpdateConfigTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Blocking network read on the worker thread; only the first URL passed to execute is
            // used.
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("YVW", "UpdateConfig Task PostExecute");
            // A null or empty reply shows a toast and continues as no update.
            if (s != null && s.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String checkUpdate = jsonObject.getString(CHECK_UPDATE);
                    String versionName = jsonObject.getString(VERSION_NAME);
                    String appPackageName = jsonObject.getString(APP_PACKAGE_NAME);
                    int updateDialogType = jsonObject.getInt(UPDATE_DIALOG_TYPE);

                    // notifModel is assigned only after all four keys parse, so an incomplete
                    // reply never reaches checkUpdate.
                    notifModel = new NotifModel();
                    notifModel.setCheckUpdate(checkUpdate);
                    notifModel.setVersionName(versionName);
                    notifModel.setAppPackageName(appPackageName);
                    notifModel.setUpdateDialogType(updateDialogType);

                    checkUpdate();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply counts as no update, like an empty one.
                    actionIfNoUpdate.run();
                }
            } else {
                showToast("Please Wait..");
                actionIfNoUpdate.run();
            }
        }
    }
}
