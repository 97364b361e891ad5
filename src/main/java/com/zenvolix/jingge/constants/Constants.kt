/*
 * Groups app-wide compile-time constants into nested objects. They cover text placeholders, paging
 * and the date pattern, network result codes, folder names and preference keys. They also hold
 * object storage settings, argument keys, and numeric codes for training type, difficulty, age
 * range, QR prefixes, the database name and intervals.
 */
package com.zenvolix.jingge.constants

object Constants {

    object Project {
        const val EMPTY_STR = ""
        /**
         * NAH_STR and DOUBLE_DASH hold the same text but are separate constants, so changing one
         * leaves the other as it is.
         */
        const val NAH_STR = "--"
        const val DOUBLE_DASH = "--"
        const val TIME_PLACE_HOLDER = "--:--"
        const val PAGE_SIZE = 30
        const val DATA_TIME_INTERVAL = 10

        const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    }

    object Network {
        /**
         * These equal the HTTP status codes for Unauthorized and OK.
         */
        const val TOKEN_EXPIRED = 401;
        const val SUCCESS = 200;
    }

    object FolderConst {
        const val IMAGE = "Image"
        const val VIDEO = "Video"
        const val AUDIO = "Audio"
        const val DOWNLOAD = "Download"
        const val TRAIN = "train"
        const val REPORT = "report"
    }

    object PrefConst {
        /**
         * Changing any of these keys means values already saved under the old key are no longer
         * read through the new one.
         */
        const val LOGIN_REMEMBER = "login_remember"
        const val LOGIN_ACCOUNT = "login_account"
        const val LOGIN_PASSWORD = "login_password"

        const val LAST_TIME_USED_IP = "last_time_used_ip"
        const val CONNECT_METHOD = "connect_method"

        const val USER_INFO = "user_info"

    }

    object Oss {
        const val ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com"
        const val BUCKET = "demo-bucket"
        const val URL_PREFIX = "https://demo-bucket.oss.example/"
    }

    object Params {
        const val ACTION = "operateAction"
        const val ARG1 = "arg1"
        const val ARG2 = "arg2"
        const val ARG3 = "arg3"
        const val ARG4 = "arg4"
        const val ARG5 = "arg5"
        const val ARG6 = "arg6"
    }

    object TrainType {
        /**
         * Declared as Long so they compare directly with Long values without conversion.
         */
        const val WARM_UP = 1L
        const val COURSE = 2L
        const val END = 3L
    }

    // 课程难度
    object DiffLevel {
        /**
         * The codes run from 0 to 3 with ALL at 0; AgeRange follows the same scheme from 0 to 4.
         */
        const val ALL = 0
        const val LOW = 1
        const val MIDDLE = 2
        const val HIGH = 3
    }

    // 年龄段
    object AgeRange {
        const val ALL = 0
        const val AGE1_TO3 = 1
        const val AGE4_TO6 = 2
        const val AGE7_TO12 = 3
        const val AGE_OVER12 = 4
    }

    object QRCodePrefix {
        const val ORG = "orgQrCode"
        const val REDEEM = "redeemQrCode"
        const val WRITE_OFF = "writeOffCode"
    }

    object DBName {
        const val TRAIN = "train_database"
    }

    object INTERVAL {
        /**
         * These evaluate at compile time to 600 and 1800.
         */
        const val MINUTE10 = 10 * 60
        const val MINUTE30 = 30 * 60
    }


}
