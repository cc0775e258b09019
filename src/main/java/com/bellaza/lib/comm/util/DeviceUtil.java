/*
 * Static helpers that report facts about the device. The top level holds manufacturer checks,
 * supported ABIs and Build fields; the nested CPU class holds processor facts and the nested
 * Memory class holds memory facts. CPU and Memory read kernel files under /proc and /sys, either
 * directly through getFileOutputString or by running cat through getCMDOutputString, and parse the
 * text into numbers or strings. Core count, CPU name and min and max frequency are cached in
 * static fields after the first successful read, so later calls skip the file system; the current
 * frequency is read anew on each call. Read failures are printed and turned into null, 0 or a
 * fallback value instead of being thrown.
 */
package com.bellaza.lib.comm.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceUtil {
    /**
     * PatchProxy hook for the top-level methods. The nested classes keep their own hooks under the
     * same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final boolean isMiui() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10097, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10097, new Class[0], Boolean.TYPE);
        }
        String manufacturer = Build.MANUFACTURER;
        // Case-sensitive substring test on Build.MANUFACTURER. A null or empty value gives false,
        // and so does a differently cased spelling of the literal.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("Xiaomi");
    }


    public static final boolean isOppo() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10098, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10098, new Class[0], Boolean.TYPE);
        }
        String manufacturer = Build.MANUFACTURER;
        // Same case-sensitive substring rule as isMiui, here with an all-uppercase literal.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("OPPO");

    }


    public static final boolean isVivo() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10099, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10099, new Class[0], Boolean.TYPE);
        }
        String manufacturer = Build.MANUFACTURER;
        // Same rule with an all-lowercase literal, so an uppercase spelling of it does not match.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("vivo");
    }

    /**
     * Returns a new mutable list of ABIs in the order the platform reports them.
     */
    public static List<String> getDeviceAbis(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10100, new Class[]{Context.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10100, new Class[]{Context.class}, List.class);
        }
        List<String> abis = new ArrayList<String>();
        String tempAbis[];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, SUPPORTED_ABIS lists every ABI the device runs, most preferred
            // first.
            tempAbis = Build.SUPPORTED_ABIS;
        } else {
            // low device system version compatible
            if (Build.CPU_ABI2.equals("unknown")) {
                // Older systems report at most two ABIs. CPU_ABI2 holds "unknown" when there is no
                // second one, and the list then has a single entry.
                tempAbis = new String[]{Build.CPU_ABI};
            } else {
                tempAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
        }
        // Guards against a null array, so the result is at worst an empty list.
        if (tempAbis != null) {
            abis.addAll(Arrays.asList(tempAbis));
        }
        return abis;
    }

    /**
     * 获取手机品牌
     */
    public static String getPhoneBrand() {
        // These four Build getters, unlike the other methods here, have no PatchProxy guard; each
        // just returns a static Build field.
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取android api 的等级
     */
    public static int getBuildLevel() {
        return Build.VERSION.SDK_INT;
    }


    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads a whole text file and puts "\n" before every line. Lines "a" and "b" come back as
     * "\na\nb", with a leading newline and no trailing one. An empty file gives "" and an
     * IOException gives null. Callers that parse a number trim the result first.
     */
    private static String getFileOutputString(String filePath) {
        if (PatchProxy.isSupport(new Object[]{filePath}, null, changeQuickRedirect, true, 10101, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{filePath}, null, changeQuickRedirect, true, 10101, new Class[]{String.class}, String.class);
        }
        StringBuilder buff = null;
        try {
            // 8192 is only the read-ahead buffer size; it does not limit how much of the file is
            // read.
            BufferedReader reader = new BufferedReader(new FileReader(filePath), 8192);
            String line;
            buff = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buff.append("\n").append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Discards any partial text, so a failed read is reported as null rather than as a
            // truncated string.
            buff = null;
        }
        return buff == null ? null : buff.toString();
    }

    /**
     * Same test as TextUtils.isEmpty, inverted. getCpuName uses it to decide whether the cached
     * name can be reused.
     */
    private static boolean isNotEmpty(CharSequence text) {
        if (PatchProxy.isSupport(new Object[]{text}, null, changeQuickRedirect, true, 10102, new Class[]{CharSequence.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{text}, null, changeQuickRedirect, true, 10102, new Class[]{CharSequence.class}, Boolean.TYPE);
        }
        return text != null && text.length() != 0;
    }


    /**
     * CPU facts from /proc/cpuinfo and the cpu0 cpufreq files. Values that stay fixed while the
     * device runs are kept in the static fields below after the first read.
     */
    public static class CPU {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final String TAG = CPU.class.getSimpleName();

        /**
         * Zero means not yet counted. Once getCoresNumbers returns, this field holds 1 or more.
         */
        private static int CPU_CORES = 0;
        /**
         * Frequencies in the kHz units the cpufreq files use. Here and in the min field, 0 means
         * not read yet or the last read failed, so a failed read is retried on the next call.
         */
        private static long CPU_MAX_FREQENCY = 0;
        private static long CPU_MIN_FREQENCY = 0;
        private static final String CPU_FREQ_MAX_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        private static final String CPU_FREQ_MIN_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
        private static final String CPU_FREQ_CUR_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
        private static final String CPU_FREQ_NULL = "N/A";
        /**
         * Stays null until getCpuName finds a name. While it is null or empty, the next call reads
         * the file again.
         */
        private static String CPU_NAME = null;
        private static final String CPU_INFO_PATH = "/proc/cpuinfo";
        private static final String CMD_CAT = "/system/bin/cat";

        /**
         * 获取CPU信息
         */
        public static String printCpuInfo() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10103, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10103, new Class[0], String.class);
            }
            // Returns the whole /proc/cpuinfo text with a leading newline, or null when it cannot
            // be read. Nothing is logged.
            return getFileOutputString(CPU_INFO_PATH);
        }

        /**
         * 获取可用处理器数
         */
        public static int getProcessorsCount() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10104, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10104, new Class[0], Integer.TYPE);
            }
            // Counts the processors available to the runtime, which can differ from
            // getCoresNumbers and may change during a run.
            return Runtime.getRuntime().availableProcessors();
        }

        /**
         * 获取设备CPU核数
         */
        public static int getCoresNumbers() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10105, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10105, new Class[0], Integer.TYPE);
            }
            // Cached count from an earlier call. It is never reset, so the first result holds for
            // the life of the process.
            if (CPU_CORES != 0) {
                return CPU_CORES;
            }
            //Private Class to display only CPU devices in the directory listing
            class CpuFilter implements FileFilter {
                /**
                 * Pattern.matches needs the whole name to match, so cpu0 and cpu12 are counted
                 * while cpufreq, cpuidle and online are left out.
                 */
                @Override
                public boolean accept(File pathname) {
                    if (PatchProxy.isSupport(new Object[]{pathname}, this, changeQuickRedirect, false, 10111, new Class[]{File.class}, Boolean.TYPE)) {
                        return (Boolean) PatchProxy.accessDispatch(new Object[]{pathname}, this, changeQuickRedirect, false, 10111, new Class[]{File.class}, Boolean.TYPE);
                    }
                    //Check if filename is "cpu", followed by one or more digits
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }

            // If the directory cannot be listed, listFiles returns null and files.length throws.
            // The catch then leaves CPU_CORES at 0, so the fallbacks below run.
            try {
                //Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                //Filter to only list the devices we care about
                File[] files = dir.listFiles(new CpuFilter());
                //Return the number of cores (virtual CPU devices)
                CPU_CORES = files.length;
            } catch (Exception e) {
                //Print exception
                e.printStackTrace();
            }

            // An empty listing or a failure falls back to the runtime's processor count.
            if (CPU_CORES < 1) {
                CPU_CORES = Runtime.getRuntime().availableProcessors();
            }
            //Default to return 1 core
            if (CPU_CORES < 1) {
                // Final floor, so the method never returns less than 1. This value is cached like
                // any other count.
                CPU_CORES = 1;
            }

            return CPU_CORES;
        }

        /**
         * 取得CPU名稱
         */
        public static String getCpuName() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10106, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10106, new Class[0], String.class);
            }
            if (isNotEmpty(CPU_NAME)) {
                return CPU_NAME;
            }
            try {
                FileReader fr = new FileReader(CPU_INFO_PATH);
                BufferedReader br = new BufferedReader(fr, 8192);
                // Only the first line of /proc/cpuinfo is read, and the name is whatever follows
                // its first colon.
                String line = br.readLine();
                br.close();
                // Splits at the first colon followed by whitespace; limit 2 keeps later colons in
                // the value, so "x : a: b" gives "a: b". A first line without such a colon leaves
                // CPU_NAME unchanged.
                String[] array = line.split(":\\s+", 2);
                if (array.length > 1) {
                    CPU_NAME = array[1];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return CPU_NAME;

        }

        /**
         * 获取当前CPU频率
         */
        public static long getCurrentFreqency() {

            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10107, new Class[0], Long.TYPE)) {
                return (Long) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10107, new Class[0], Long.TYPE);
            }
            long currentFreqency = 0;
            try {
                // The file text starts with a newline from getFileOutputString, which trim
                // removes. A null or non-numeric result throws and is caught, and the method then
                // returns 0. The value is not cached because it changes over time.
                currentFreqency = Long.parseLong(getFileOutputString(CPU_FREQ_CUR_PATH).trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return currentFreqency;
        }


        /**
         * 获取CPU最大频率
         */
        public static long getMaxFreqency() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10108, new Class[0], Long.TYPE)) {
                return (Long) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10108, new Class[0], Long.TYPE);
            }
            // Only a positive value counts as cached, so a 0 left by a failure leads to another
            // attempt.
            if (CPU_MAX_FREQENCY > 0) {
                return CPU_MAX_FREQENCY;
            }
            try {
                // Runs cat on the sysfs file and parses its output. A null output makes trim
                // throw; the catch below handles it, and the cached value stays 0.
                CPU_MAX_FREQENCY = Long.parseLong(getCMDOutputString(new String[]{
                        CMD_CAT, CPU_FREQ_MAX_PATH}).trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return CPU_MAX_FREQENCY;
        }

        /**
         * 获取CPU最小频率
         */
        public static long getMinFreqency() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10109, new Class[0], Long.TYPE)) {
                return (Long) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10109, new Class[0], Long.TYPE);
            }
            if (CPU_MIN_FREQENCY > 0) {
                return CPU_MIN_FREQENCY;
            }
            try {
                // Same cat-and-parse path as getMaxFreqency, cached under the same positive-only
                // rule.
                CPU_MIN_FREQENCY = Long.parseLong(getCMDOutputString(new String[]{
                        CMD_CAT, CPU_FREQ_MIN_PATH}).trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return CPU_MIN_FREQENCY;
        }

        /**
         * 运行命令行
         */
        private static String getCMDOutputString(String[] command) {
            if (PatchProxy.isSupport(new Object[]{command}, null, changeQuickRedirect, true, 10110, new Class[]{String[].class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{command}, null, changeQuickRedirect, true, 10110, new Class[]{String[].class}, String.class);
            }
            StringBuilder builder = null;
            try {
                // Starts the command without a shell, so each array element is one argument. Only
                // standard output is collected, and an IOException gives null.
                ProcessBuilder cmd = new ProcessBuilder(command);
                Process process = cmd.start();
                InputStream in = process.getInputStream();
                builder = new StringBuilder();
                byte[] buff = new byte[64];
                int read;
                // Reads in 64-byte chunks and decodes each chunk with the platform default
                // charset. The cpufreq files hold ASCII digits, so chunk edges do not split
                // characters there.
                while ((read = in.read(buff)) != -1) {
                    builder.append(new String(buff, 0, read));
                }
                in.close();
                // The process is destroyed only after its output reaches end of stream, so the
                // full output has already been collected.
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
                builder = null;
            }
            return builder == null ? null : builder.toString();
        }
    }


    /**
     * Memory facts from /proc/meminfo and from ActivityManager. Nothing is cached, so each call
     * reflects the moment it runs.
     */
    public static class Memory {
        private static final String MEM_INFO_PATH = "/proc/meminfo";
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final String TAG = Memory.class.getSimpleName();

        /**
         * 获取内存信息
         */
        public static String printMemInfo() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10112, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10112, new Class[0], String.class);
            }
            // Logs the raw /proc/meminfo text at info level under the tag "Memory" and also
            // returns it. The text starts with a newline from getFileOutputString.
            String memInfo = getFileOutputString(MEM_INFO_PATH);
            Log.i(TAG, memInfo);
            return memInfo;
        }

        /**
         * 获取内存信息
         */
        @TargetApi(Build.VERSION_CODES.CUPCAKE)
        public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10113, new Class[]{Context.class}, ActivityManager.MemoryInfo.class)) {
                return (ActivityManager.MemoryInfo) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10113, new Class[]{Context.class}, ActivityManager.MemoryInfo.class);
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A new MemoryInfo is filled on each call, holding a snapshot taken when this method
            // ran.
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        }

        /**
         * 打印内存信息
         */
        @TargetApi(Build.VERSION_CODES.CUPCAKE)
        public static ActivityManager.MemoryInfo printMemoryInfo(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10114, new Class[]{Context.class}, ActivityManager.MemoryInfo.class)) {
                return (ActivityManager.MemoryInfo) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10114, new Class[]{Context.class}, ActivityManager.MemoryInfo.class);
            }
            ActivityManager.MemoryInfo info = getMemoryInfo(context);
            StringBuilder buff = new StringBuilder();
            buff.append("_______  Memory :   ");
            // totalMem exists only from API 16, so older systems get no total line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                buff.append("\ntotalMem        :").append(info.totalMem);
            }
            // availMem and threshold are in bytes. lowMemory is the system's flag for being at or
            // below that threshold.
            buff.append("\navailMem        :").append(info.availMem);
            buff.append("\nlowMemory       :").append(info.lowMemory);
            buff.append("\nthreshold       :").append(info.threshold);
            Log.i(TAG, buff.toString());
            // Returns the same object it logged, so a caller can both print the values and use
            // them with one query.
            return info;
        }

        /**
         * 获取当前可用内存
         */
        @TargetApi(Build.VERSION_CODES.CUPCAKE)
        public static String getAvailMemory(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10115, new Class[]{Context.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10115, new Class[]{Context.class}, String.class);
            }
            // 获取android当前可用内存大小
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // formatFileSize turns the byte count into a rounded, localized display string with a
            // unit. The result is for showing, not for arithmetic; getMemoryInfo gives the raw
            // bytes.
            am.getMemoryInfo(mi);
            //将获取的内存大小规格化
            return Formatter.formatFileSize(context, mi.availMem);
        }

    }
}
