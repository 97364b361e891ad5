/*
 * Holds the endpoint URLs the app calls, grouped by feature in nested objects. Every constant is a
 * compile-time string built from baseURL, so each full URL is fixed when the code is compiled.
 * Constants ending in "/" are path prefixes: an id or other segment is appended after them. Some
 * constants are identical strings: ADD_SUBJECT and MODIFY_SUBJECT, GET_SUBJECT_DETAIL and
 * DELETE_SUBJECT, and the modify and delete pairs for height and weight. Moving one of a pair to a
 * new path leaves its partner on the old one.
 */
package com.zenvolix.jingge.network

object Api {

    /**
     * Every URL below is interpolated from this value. Changing the host or port here moves all of
     * them at once.
     */
    const val baseURL = "https://api.example:9013"

    object Login {
        /**
         * 登录
         */
        const val LOGIN = "$baseURL/gait/user/login/login"

        /**
         * 注册
         */
        const val REGISTER = "$baseURL/gait/user/login/register"

        /**
         * 发送短信验证码(注册)
         */
        const val SEND_AUTH_CODE = "$baseURL/gait/user/login/sendSmsCode"

        /**
         * 发送短信验证码(重置密码)
         */
        const val SEND_RESET_AUTH_CODE = "$baseURL/gait/user/login/sendResetSmsCode"

        /**
         * 重置密码
         */
        const val RESET_PWD = "$baseURL/gait/user/login/resetPassword"

        /**
         * 注销账号
         */
        const val CANCEL_ACCOUNT = "$baseURL/gait/user/login/cancelAccount"
    }

    /**
     * Subject endpoints live under the inspector path, apart from TRAINING_RECORD and
     * GET_SUBJECT_TODAY_STATICS, which use the drill path. GET_SUBJECT_DETAIL and DELETE_SUBJECT
     * end in "/" so an id can be appended, for example ".../inspector/" + id.
     */
    object Subject {
        /**
         * 获取用户列表
         */
        const val GET_SUBJECTS = "$baseURL/gait/user/inspector/list"

        /**
         * 添加用户
         */
        const val ADD_SUBJECT = "$baseURL/gait/user/inspector"

        /**
         * 修改用户信息
         */
        const val MODIFY_SUBJECT = "$baseURL/gait/user/inspector"

        /**
         * 获取用户详情
         */
        const val GET_SUBJECT_DETAIL = "$baseURL/gait/user/inspector/"

        /**
         * 删除用户
         */
        const val DELETE_SUBJECT = "$baseURL/gait/user/inspector/"

        /**
         * 获取受检人历史训练数据统计
         */
        const val GET_SUBJECT_TRAIN = "$baseURL/gait/user/inspector/statistic"

        /**
         * 记录用户训练数据
         */
        const val TRAINING_RECORD = "$baseURL/gait/user/drill"

        /**
         * 获取受检人今日训练统计数据
         */
        const val GET_SUBJECT_TODAY_STATICS = "$baseURL/gait/user/drill/todayStatis"
    }

    /**
     * The modify and delete constants end in "/" for a record id, while the list, add and
     * month-summary constants take none.
     */
    object Height {
        /**
         * 获取全部身高记录
         */
        const val GET_HEIGHT_LIST = "$baseURL/gait/user/height/list"

        /**
         * 添加身高记录
         */
        const val ADD_HEIGHT_RECORD = "$baseURL/gait/user/height"

        /**
         * 修改身高记录
         */
        const val MODIFY_HEIGHT_RECORD = "$baseURL/gait/user/height/"

        /**
         * 删除身高记录
         */
        const val DELETE_HEIGHT_RECORD = "$baseURL/gait/user/height/"

        /**
         * 按月获取身高记录
         */
        const val GET_HEIGHT_MONTH_SUMMARY = "$baseURL/gait/user/height/groupByMonth"
    }

    /**
     * Mirrors the Height object path for path, with "weight" in place of "height". A change to one
     * usually needs the same change in the other.
     */
    object Weight {
        /**
         * 获取全部体重记录
         */
        const val GET_WEIGHT_LIST = "$baseURL/gait/user/weight/list"

        /**
         * 添加体重记录
         */
        const val ADD_WEIGHT_RECORD = "$baseURL/gait/user/weight"

        /**
         * 修改体重记录
         */
        const val MODIFY_WEIGHT_RECORD = "$baseURL/gait/user/weight/"

        /**
         * 删除体重记录
         */
        const val DELETE_WEIGHT_RECORD = "$baseURL/gait/user/weight/"

        /**
         * 按月获取体重记录
         */
        const val GET_WEIGHT_MONTH_SUMMARY = "$baseURL/gait/user/weight/groupByMonth"
    }

    object Oss {
        /**
         * This is the only constant without a KDoc comment.
         */
        const val GET_WRITE_TOKEN = "$baseURL/gait/oss/getPubTokenW"
    }

    /**
     * GET_TRAIN_DETAIL ends in "/" so a video id can be appended. The two list URLs take no path
     * segment.
     */
    object TrainVideo {
        /**
         * 获取视频类型列表
         */
        const val GET_TRAIN_VIDEO_TYPE_LIST = "$baseURL/gait/user/videoType/list"

        /**
         * 获取视频列表
         */
        const val GET_TRAIN_VIDEO_LIST = "$baseURL/gait/user/video/list"

        /**
         * 获取视频详情
         */
        const val GET_TRAIN_DETAIL = "$baseURL/gait/user/video/"
    }

    /**
     * One prefix, ending in "/", serves create, update and delete alike, as its KDoc states.
     */
    object Plan {
        /**
         * 获取全部训练计划
         */
        const val GET_TRAIN_PLAN_LIST = "$baseURL/gait/user/plan/list"

        /**
         * 增删改训练计划
         */
        const val CRUD_TRAIN_PLAN = "$baseURL/gait/user/plan/"
    }

    /**
     * The path is grouped by day. This makes it the only day-level grouping here, next to the
     * month groupings of height and weight.
     */
    object TrainCalendar {
        /**
         * 获取训练日历
         */
        const val GET_TRAIN_CALENDAR = "$baseURL/gait/user/planDate/groupByDay"
    }

    object Institution {
        /**
         * 获取机构信息
         */
        const val GET_INS_INFO = "$baseURL/gait/user/organization/selectByCode"
    }

    /**
     * These endpoints sit under the system path, not the user path that most other objects use.
     */
    object HeightManager {
        /**
         * 获取受检者的身高管理师列表
         */
        const val GET_HM_LIST = "$baseURL/gait/system/manager/list"

        /**
         * 绑定身高管理师
         */
        const val BIND_HM = "$baseURL/gait/system/manager/bind"

        /**
         * 解绑身高管理师
         */
        const val UNBIND_HM = "$baseURL/gait/system/manager/unbind"

        /**
         * 获取身高管理师
         */
        const val GET_HM_INFO = "$baseURL/gait/system/manager/selectById"


        /**
         * 获取绑定信息
         */
        const val GET_BINDER = "$baseURL/gait/system/manager/selectMgrByInspectorId"

    }

    /**
     * This is the only endpoint under the writeOff path.
     */
    object WriteOff {
        /**
         * 扫描核销课程
         */
        const val WRITE_OFF_BY_CODE = "$baseURL/gait/writeOff/writeOffByCode"
    }

    /**
     * Report endpoints sit directly under the report path, outside the user path.
     */
    object Report {
        /**
         * 上传报告
         */
        const val UPLOAD = "$baseURL/gait/report/upload"

        /**
         * 获取报告详情
         */
        const val GET_DETAIL = "$baseURL/gait/report/detail"
    }

    /**
     * Both constants end in "/" and sit under the membership path, so each expects a segment
     * appended.
     */
    object Package {
        /**
         * 获取课程包详情
         */
        const val GET_PACKAGE_DETAIL = "$baseURL/gait/membership/membershipDetail/"

        /**
         * 获取受检人下所有课程包
         */
        const val GET_GRANT_PACKAGE_LIST = "$baseURL/gait/membership/activatedMembershipList/"
    }


    /**
     * This also uses the membership path and ends in "/" for an appended segment.
     */
    object Letter {
        /**
         * 获取课程信封数据
         */
        const val GET_CLIENT_LETTER_DETAIL = "$baseURL/gait/membership/clientLetterDetail/"
    }
}
