/*
 * Describes each downloadable web page bundle: the server resource type and URL suffix used to
 * request it, and the cached archive name. It also gives where the bundle's pages and index file
 * land after extraction, and the preference key under which its last installed MD5 is kept. All
 * paths are built from the WebZipManager storage directories. WebZipLoader reads the MD5 and the
 * index path to decide whether to download, and writes the MD5 after extraction.
 */
package com.telberio.common.webzip;

import android.content.Context;

import com.telberio.common.AppConfig;

import java.io.File;

public enum WebZipType {
    PERSONAL_INFO {//个人信息
        @Override
        public String getMD5(Context cxt) {
            // Each constant must read and write the same preference key. If getMD5 and setMD5 used
            // different keys, the read would return the empty default, and the bundle would be
            // fetched on every check.
            return getSharePreferencesValue(cxt, "key_web_zip_patient_info");
        }

        @Override
        public int getResourceType() {
            return 1;
        }

        @Override
        public String getInterfaceUrlSuffix() {
            return "/api/patient/resource/";
        }

        @Override
        public String getWebHtmlDirPath(Context cxt) {
            return WebZipManager.getInstance(cxt).getUnzipDir() + "/telberioUser";
        }

        @Override
        public String getZipName() {
            return "patient_info.zip";
        }

        @Override
        public String getIndexFilePath(Context cxt) {
            return createIndexFilePath(cxt, "/telberioUser/basicDocument.html");
        }

        @Override
        public void setMD5(Context cxt, String md5) {
            writeSharedPreferencesValue(cxt, "key_web_zip_patient_info", md5);
        }

    },
    PATIENT_HEALTH_DATA {//病人个人健康数据
        @Override
        public String getMD5(Context cxt) {
            return getSharePreferencesValue(cxt, "key_web_zip_patient_health_data");
        }

        @Override
        public int getResourceType() {
            // PATIENT_HEALTH_DATA and PATIENT_NEW_MEASURE_DATA share the same URL suffix. This
            // type code, 2 here and 3 below, is the only field set on the request that differs
            // between them.
            return 2;
        }

        @Override
        public String getInterfaceUrlSuffix() {
            return "/api/doctor/resource/";
        }

        @Override
        public String getWebHtmlDirPath(Context cxt) {
            return WebZipManager.getInstance(cxt).getUnzipDir() + "/telberioDoctor";
        }

        @Override
        public String getZipName() {
            return "patient_health_data.zip";
        }

        @Override
        public String getIndexFilePath(Context cxt) {
            return createIndexFilePath(cxt, "/telberioDoctor/HealthRecords.html");
        }

        @Override
        public void setMD5(Context cxt, String md5) {
            writeSharedPreferencesValue(cxt, "key_web_zip_patient_health_data", md5);
        }
    },
    PATIENT_NEW_MEASURE_DATA {//病人监控数据
        @Override
        public String getMD5(Context cxt) {
            return getSharePreferencesValue(cxt, "key_web_zip_patient_new_measure_data");
        }

        @Override
        public int getResourceType() {
            return 3;
        }

        @Override
        public String getInterfaceUrlSuffix() {
            return "/api/doctor/resource/";
        }

        @Override
        public String getWebHtmlDirPath(Context cxt) {
            return WebZipManager.getInstance(cxt).getUnzipDir() + "/lastFigures";
        }

        @Override
        public String getZipName() {
            return "patient_new_measure_data.zip";
        }

        @Override
        public String getIndexFilePath(Context cxt) {
            return createIndexFilePath(cxt, "/lastFigures/lastFigures.html");
        }

        @Override
        public void setMD5(Context cxt, String md5) {
            writeSharedPreferencesValue(cxt, "key_web_zip_patient_new_measure_data", md5);
        }
    };


    private static void writeSharedPreferencesValue(Context cxt, String key, String value) {
        AppConfig.getInstance(cxt).putString(key, value);
    }

    private static String createIndexFilePath(Context cxt, String pathSuffix) {
        // The suffix is appended without a separator because each one starts with "/". For
        // example, "/telberioDoctor/HealthRecords.html" lands under the unzip directory, and the
        // loader checks whether this file exists.
        return WebZipManager.getInstance(cxt).getUnzipDir() + pathSuffix;
    }

    private static String createZipPath(Context cxt, String zipName) {
        return WebZipManager.getInstance(cxt).getCacheZipDir() + File.separator + zipName;
    }

    private static String getSharePreferencesValue(Context cxt, String key) {
        // Defaults to an empty string when nothing is stored, which the loader treats as needing a
        // download.
        return AppConfig.getInstance(cxt).getString(key, "");
    }

    public String getZipPath(Context cxt) {
        // Joins the cache directory, a separator and the archive name, for example <cachezip
        // dir>/patient_health_data.zip. The loader downloads into the cache directory under
        // getZipName and later reads the archive from this path, so both must refer to the same
        // file.
        return createZipPath(cxt, getZipName());
    }

    abstract public String getMD5(Context cxt);

    abstract public int getResourceType();

    abstract public String getInterfaceUrlSuffix();

    abstract public String getWebHtmlDirPath(Context cxt);

    abstract public String getIndexFilePath(Context cxt);

    abstract public String getZipName();

    abstract public void setMD5(Context cxt, String md5);
}
