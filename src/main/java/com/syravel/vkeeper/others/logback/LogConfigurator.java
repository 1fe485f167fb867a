/*
 * Sets up logback at runtime. configure builds a log directory path under external storage from
 * the folder name it is given, then configureLogbackDirectly resets the shared logger context and
 * attaches a daily rolling file appender and a logcat appender to the root logger. Because the
 * context is reset first, calling configure again replaces the earlier setup instead of adding to
 * it. Both appenders share one encoder, so file and logcat lines have the same format.
 */
package com.syravel.vkeeper.others.logback;

import android.os.Build;
import android.os.Environment;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.File;

import org.slf4j.LoggerFactory;

/**
 * Logback initialization class.
 */

public class LogConfigurator {

    /**
     * Configure logback for persisting log files.
     */


    public static void configure(String LOG) {
        String externalDirectoryPath;

        // The folder name LOG is appended to a storage base that is chosen differently before and
        // after KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the base is the parent directory of the public Movies directory.
            externalDirectoryPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES).getParent() + File.separator + LOG;
        } else {
            externalDirectoryPath = Environment.getExternalStorageDirectory().getPath() + File.separator + LOG;
        }

        configureLogbackDirectly(externalDirectoryPath, "log");

    }


    private static void configureLogbackDirectly(String logPath, String fileName) {

        // reset the default context (which may already have been initialized)
        // since we want to reconfigure it
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();

        // setup FileAppender
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        // Every component receives the context before start, and the encoder and rolling policy
        // are started before the appender that uses them.
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder.setContext(lc);
        encoder.start();

        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<ILoggingEvent>();
        rollingFileAppender.setAppend(true);
        rollingFileAppender.setContext(lc);

        TimeBasedRollingPolicy<ILoggingEvent> logFilePolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
        // No active file name is set, so the current file comes from this pattern: a logPath of
        // "/x/dir" gives "/x/dir/log_<day>.log", with a new file each day.
        logFilePolicy.setFileNamePattern(logPath + "/" + fileName + "_%d{yyyy-MM-dd}.log");
        // Only one past day is kept, and older files are removed at rollover.
        logFilePolicy.setMaxHistory(1);
        logFilePolicy.setParent(rollingFileAppender);
        logFilePolicy.setContext(lc);
        logFilePolicy.start();

        rollingFileAppender.setRollingPolicy(logFilePolicy);
        rollingFileAppender.setEncoder(encoder);

        rollingFileAppender.start();

        // setup LogcatAppender, sharing the file appender's encoder
        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(lc);
        logcatAppender.setEncoder(encoder);
        logcatAppender.setName("logcat1");
        logcatAppender.start();

        // add the newly created appenders to the root logger;
        // qualify Logger to disambiguate from org.slf4j.Logger
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
        // ALL passes every level, including debug and trace, to both appenders.
        root.setLevel(Level.ALL);
        root.addAppender(rollingFileAppender);
        root.addAppender(logcatAppender);

        // print any status messages (warnings, etc) encountered in logback config
        StatusPrinter.print(lc);
    }


}
