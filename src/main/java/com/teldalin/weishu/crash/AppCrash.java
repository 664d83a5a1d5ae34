/*
 * Installs itself as the process-wide default handler for uncaught exceptions, then records each
 * crash before ending the process. init must run first: it keeps the application context and
 * registers the singleton, and only after that does uncaughtException fire. A crash goes from
 * uncaughtException through handleException to saveException. saveException gathers the app
 * version, message and stack trace into an ExceptionInfo, and saveExceptionFile appends the
 * message and trace to crash.txt at the root of external storage. Failures while saving are
 * printed and swallowed, so the crash path still reaches the process kill.
 */
package com.teldalin.weishu.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.teldalin.weishu.model.ExceptionInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class AppCrash implements Thread.UncaughtExceptionHandler{
    private static final String TAG = "AppCrash";
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    //AppCrash 实例
    private static AppCrash INSTANCE = new AppCrash();
    //程序的Context对象
    private Context context;
    /** 保证只有一个AppCrash实例 */
    private AppCrash () {

    }
    /** 获取AppCrash实例 , 单例模式 */
    public static AppCrash getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // for the life of the process; saveException needs it to reach the package manager.
        this.context = context.getApplicationContext();
        //将当前实例设为默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //如果用户没处理则让系统默认的异常处理器来处理
        if (!handleException(ex) && uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Waits 3000 ms before killing the process; an interrupt only prints its trace and
                // still falls through to the kill.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 自定义错误处理,收集错误信息.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is the only case reported as unhandled; any other is reported as
        // handled even if saving failed, because saveException catches its own errors.
        if (ex == null) {
            return false;
        }
        saveException(ex);
        return true;
    }

    private void saveException(Throwable ex) {
        ExceptionInfo errorInfo = new ExceptionInfo();
        errorInfo.setType(1);
        PackageManager pm = context.getPackageManager();
        try {
            // If the package lookup fails, the version fields stay unset and saving continues with
            // the message and trace.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the literal text "null", and the int
                // versionCode becomes text by concatenation, e.g. 12 becomes "12".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                errorInfo.setVersionCode(versionCode);
                errorInfo.setVersionName(versionName);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Writer writer = null;
        PrintWriter printWriter = null;
        try {
            //错误信息
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            // Prints the top throwable, then walks the cause chain, printing each cause's trace
            // into the same buffer until getCause returns null.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            //必须刷新
            printWriter.flush();

            // getMessage may be null here, and it is stored as is.
            errorInfo.setMessage(ex.getMessage());
            errorInfo.setLocalizedMessage(ex.getLocalizedMessage());
            errorInfo.setStacktrace(writer.toString());
            // Any IOException from writing the file lands in the catch below and is only printed.
            saveExceptionFile(errorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // writer is null only if building the StringWriter failed, and then printWriter was
            // never built either, so this one check guards both closes.
            if (writer != null) {
                try {
                    writer.close();
                    printWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveExceptionFile(ExceptionInfo errorInfo) throws IOException {
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(externalStorageDirectory + "/crash.txt");
        // Opens in append mode, so each crash is added to the same file instead of replacing it.
        FileWriter fileWriter = new FileWriter(file, true);
        // A null message shows up as "null: " in front of the trace.
        String message = errorInfo.getMessage() + ": " + errorInfo.getStacktrace();
        fileWriter.write(message);
        // The file writer is closed only when the write succeeds; an IOException propagates to
        // saveException.
        fileWriter.close();
    }
}
