/*
 * Non-cancelable update dialog that shows a version string and description, downloads an APK
 * through ApkDownloader into the app's internal files directory, and then asks ApkDownloader to
 * install it. The statu string decides whether the update is optional: "false" shows the skip
 * button and closes the dialog after a successful install, while any other value hides the skip
 * button. Clicking update swaps the button row for the progress bar. Download and install
 * callbacks update the progress text and bar, and on failure they swap the button row back so the
 * user can try again.
 */
package com.cytaria.calendar.mood.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytaria.calendar.mood.R;
import com.cytaria.calendar.mood.util.ToastUtils;

import java.io.File;

import appupdate.appupdate.citycache.ApkDownloader;

public class XQNewVersionDialog extends Dialog {
    public String version;
    public String description,statu;
    public Activity context;
    public ProgressBar numberProgressPar; //进度条控件
    public TextView mBtUpdate;
    public TextView mBtNoUpdate;
    public LinearLayout mLinearLayout;
    public TextView mView2;
    public String apkUrl;
    public Window mDialogWindow;
    public File saveDir = null;
    public String mPath;
    public Linstener mLinstener;

    /**
     * statu is compared with the literal "false"; null or any other text is treated as a forced
     * update.
     */
    public XQNewVersionDialog(Activity context, String version, String description, String apkUrl,String statu) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.version = version;
        this.description = description;
        this.statu = statu;
        this.apkUrl = apkUrl;
    }

    public void setDismissListener(Linstener linstener) {
        mLinstener = linstener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_version);
        // Back press and outside taps cannot close it, so in a forced update the only way out is
        // through the install path.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置对话框背景为透明
        initView();
    }

    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate = findViewById(R.id.bt_no_update);
        TextView txVer=findViewById(R.id.txVer);
        TextView txXq=findViewById(R.id.txXq);
        mView2=findViewById(R.id.view2);
        numberProgressPar = findViewById(R.id.numberProgressPar);
        mLinearLayout = findViewById(R.id.ll);
        txVer.setText("V"+version);
        txXq.setText(description);
        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XQNewVersionDialog.this.dismiss();
            }
        });
        int i = this.apkUrl.lastIndexOf("/");
        String fileName = this.apkUrl.substring(i + 1, this.apkUrl.length());
        // The APK always lives at the same fixed path under getFilesDir, so an earlier download is
        // removed before a new one can be written there.
        File apkFile = new File(context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk");
        //每次启动先清除下本地文件
        XQNewVersionDialog.this.RecursionDeleteFile(apkFile);
        //下载到应用内部目录，不依赖外部存储
        String apkPath = context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
        // Despite its name, saveDir holds the target APK file path, and downLoadApk passes it to
        // the downloader as the path.
        saveDir = new File(apkPath);
        // Only warns with a toast; the download still targets internal storage and goes ahead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }
        if("false".equals(statu)){
            mBtNoUpdate.setVisibility(View.VISIBLE);
        }else{
            mBtNoUpdate.setVisibility(View.GONE);
        }
        // Hiding mLinearLayout hides both buttons, which prevents a second download from starting
        // while one is running.
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("开始下载");
                numberProgressPar.setVisibility(View.VISIBLE); //进度条控件可视
                mLinearLayout.setVisibility(View.GONE); //控件不可见
                downLoadApk();
            }
        });
    }

    /**
     * Files are deleted directly; directories are emptied depth-first and then deleted, and a null
     * listFiles result is treated as empty. A path that does not exist is neither file nor
     * directory, so nothing happens. Results of delete are ignored.
     */
    public void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File childFile1 : childFile) {
                RecursionDeleteFile(childFile1);
            }
            file.delete();
        }
    }

    /**
     * The builder chain sets the source URL and the output path, registers the callbacks, and
     * start begins the transfer.
     */
    public void downLoadApk() {
        ApkDownloader.with(context).url(apkUrl).path(saveDir.getAbsolutePath()).callback(new ApkDownloader.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String path) {
                //下载完成执行安装操作
                mView2.setText("升级中" + "(" + "100" + "%)");
                numberProgressPar.setProgress(100);
                ApkDownloader.install(context, path, new ApkDownloader.InstallListener() {
                    @Override
                    public void onSuccess() {
                        // An optional update simply closes. A forced update puts the buttons back,
                        // since the dialog cannot be dismissed and the user must be able to retry.
                        if("false".equals(statu)){
                            XQNewVersionDialog.this.dismiss();
                        }else{
                            mView2.setText("");
                            numberProgressPar.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        System.out.println("错误信息: " + e.getMessage());
                        //安装失败，恢复按钮以便重试或关闭
                        mView2.setText("");
                        numberProgressPar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                //下载失败执行
                numberProgressPar.setVisibility(View.GONE); //进度条控件不可见
                // The buttons come back, but mView2 keeps the last percentage text.
                mLinearLayout.setVisibility(View.VISIBLE); //控件可见
            }

            @Override
            public void onLoading(long total, long current) {
                // The percentage is computed in long arithmetic before the int cast, so large byte
                // counts do not overflow; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                // A total of 0 would make the long division throw.
                mView2.setText("升级中" + "(" + (int) (current * 100 / total) + "%)");
                numberProgressPar.setProgress((int) (current * 100 / total));
            }

            @Override
            public void cancle() {
            }
        }).start();

    }

    public interface Linstener {
        void onClick(View view);
    }
}
