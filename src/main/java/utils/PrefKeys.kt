package utils

import android.content.Context

/** Shared-preference keys, screen-argument keys, fixed values and process-wide flags used across the app. */
object PrefKeys {
    const val ARG_DESCRIPTION = "ARG_DESCRIPTION"
    const val ARG_DETAILS = "ARG_DETAILS"
    const val ARG_ENTITIES = "ARG_ENTITIES"
    const val ARG_SELECTED_IDS = "ARG_SELECTED_IDS"
    const val ARG_SELECTED_NAMES = "ARG_SELECTED_NAMES"
    const val ARG_TITLE = "ARG_TITLE"
    const val DESCRIPTION = "DESCRIPTION"
    const val DESCRIPTION_KEY = "DESCRIPTION_KEY"
    const val FLOW_TAG = "FLOW_TAG"
    // The e-services menu hands a screen its description under DESCRIPTION_KEY.
    const val KEY_DESCRIPTION = DESCRIPTION_KEY
    const val KEY_EXTRA_TEXT = "KEY_EXTRA_TEXT"
    const val KEY_REFERENCE_TEXT = "KEY_REFERENCE_TEXT"
    const val TAG_TITLE = "TAG_TITLE"

    const val ANALYTICS_EVENT_SCREEN_VIEW = "ANALYTICS_EVENT_SCREEN_VIEW"
    const val ANALYTICS_EVENT_USER_ACTION = "ANALYTICS_EVENT_USER_ACTION"
    const val ANALYTICS_PARAM_CATEGORY = "ANALYTICS_PARAM_CATEGORY"
    const val ANALYTICS_PARAM_NAME = "ANALYTICS_PARAM_NAME"
    const val EVENT_CATEGORY = "EVENT_CATEGORY"
    const val EVENT_NAME = "EVENT_NAME"
    const val SCREEN_VIEW = "SCREEN_VIEW"
    const val USER_EVENT = "USER_EVENT"

    const val KEY_ADD_UPDATE_ESERVICE_WEB_URL = "KEY_ADD_UPDATE_ESERVICE_WEB_URL"
    const val KEY_ALLOW_UNINSURED_VEHICLE = "KEY_ALLOW_UNINSURED_VEHICLE"
    const val KEY_ANTIF_COMPLAINT_ON_EMPLOYEE_ID = "KEY_ANTIF_COMPLAINT_ON_EMPLOYEE_ID"
    const val KEY_ANTIF_ONLY_TO_INFORM_ID = "KEY_ANTIF_ONLY_TO_INFORM_ID"
    const val KEY_ANTIF_PART_OF_ACCIDENT_ID = "KEY_ANTIF_PART_OF_ACCIDENT_ID"
    const val KEY_ANTIF_WITNESS_ID = "KEY_ANTIF_WITNESS_ID"
    const val KEY_ANTI_FRAUD_SERVICE_ID = "KEY_ANTI_FRAUD_SERVICE_ID"
    const val KEY_APP_LAST_VER_CODE = "KEY_APP_LAST_VER_CODE"
    const val KEY_APP_VERSION = "KEY_APP_VERSION"
    const val KEY_AREA_NAME = "KEY_AREA_NAME"
    const val KEY_BRANCH_LOCATION_EMAIL = "KEY_BRANCH_LOCATION_EMAIL"
    const val KEY_CALL_FORCE_UPDATE_WEBSERVICE = "KEY_CALL_FORCE_UPDATE_WEBSERVICE"
    const val KEY_CAMPAIGN_BANNER_URL = "KEY_CAMPAIGN_BANNER_URL"
    const val KEY_CAMPAIGN_DETAIL_URL = "KEY_CAMPAIGN_DETAIL_URL"
    const val KEY_CAMPAIGN_ENABLED = "KEY_CAMPAIGN_ENABLED"
    const val KEY_CHECK_FORCE_UPDATE_WORK_MANAGER = "KEY_CHECK_FORCE_UPDATE_WORK_MANAGER"
    const val KEY_CITY_NAME = "KEY_CITY_NAME"
    const val KEY_CLAIM_ANDROID_MIN_VERSION = "KEY_CLAIM_ANDROID_MIN_VERSION"
    const val KEY_CLAIM_HOLIDAY_MESSAGE_AR = "KEY_CLAIM_HOLIDAY_MESSAGE_AR"
    const val KEY_CLAIM_HOLIDAY_MESSAGE_EN = "KEY_CLAIM_HOLIDAY_MESSAGE_EN"
    const val KEY_CLAIM_MIN_VERSION_SUPPORT_AR = "KEY_CLAIM_MIN_VERSION_SUPPORT_AR"
    const val KEY_CLAIM_MIN_VERSION_SUPPORT_EN = "KEY_CLAIM_MIN_VERSION_SUPPORT_EN"
    const val KEY_CLAIM_VACATION_ONGOING = "KEY_CLAIM_VACATION_ONGOING"
    const val KEY_CUSTOM_FORCE_UPDATE = "CustomForceUpdate"
    const val KEY_DATA_CHECK_WORK_MANAGER_TIME = "KEY_DATA_CHECK_WORK_MANAGER_TIME"
    const val KEY_DISABLE_DRIVER_SEARCH_NCD = "KEY_DISABLE_DRIVER_SEARCH_NCD"
    const val KEY_DUMMY_VIEW_FOR_ABSHER = "KEY_DUMMY_VIEW_FOR_ABSHER"
    const val KEY_ECR_DETAILS = "KEY_ECR_DETAILS"
    const val KEY_EFFECTIVE_DATE = "KEY_EFFECTIVE_DATE"
    const val KEY_ESERVICES_SCREEN_ROLES = "KEY_ESERVICES_SCREEN_ROLES"
    const val KEY_FACEBOOK_URL = "KEY_SOCIAL_MEDIA_FB_URL"
    const val KEY_FCM_ENABLE = "KEY_FCM_ENABLE"
    const val KEY_FLASH_MODE = "KEY_FLASH_MODE"
    const val KEY_FORCE_AUTO_UPDATE = "KEY_FORCE_AUTO_UPDATE"
    const val KEY_HIDE_FULL_APP = "KEY_HIDE_FULL_APP"
    const val KEY_IAM_VERIFICATION_APP_CODE = "KEY_IAM_VERIFICATION_APP_CODE"
    const val KEY_IAM_VERIFICATION_SECRET_KEY = "KEY_IAM_VERIFICATION_SECRET_KEY"
    const val KEY_IAM_VERIFICATION_URL = "KEY_IAM_VERIFICATION_URL"
    const val KEY_IBAN_DOCUMENT_ID = "KEY_IBAN_DOCUMENT_ID"
    const val KEY_IC_URL = "KEY_IC_URL"
    const val KEY_IDEAL_IMAGE_DIMENSION = "KEY_IDEAL_IMAGE_DIMENSION"
    const val KEY_IMAGE_COMPRESSION_ENABLE = "KEY_IMAGE_COMPRESSION_ENABLE"
    const val KEY_IMAGE_QUALITY = "KEY_IMAGE_QUALITY"
    const val KEY_IMAGE_TYPE_FOR_REMOTE_SURVEYING = "KEY_IMAGE_TYPE_FOR_REMOTE_SURVEYING"
    const val KEY_IMAGE_TYPE_RESPONSE = "IMAGE_TYPE_RESPONSE" // the GetImageType reply TakePhotoActivity keeps
    const val KEY_INSTAGRAM_URL = "KEY_SOCIAL_MEDIA_INSTAGRAM_URL"
    const val KEY_IS_AREA_ID_VALID = "KEY_IS_AREA_ID_VALID"
    const val KEY_IS_IN_RMS_RANGE = "KEY_IS_IN_RMS_RANGE"
    const val KEY_IS_LOGGED_IN = "IS_LOGGED_IN"
    const val KEY_IS_NAJM_PLUS_ENABLED = "KEY_SAAED_TO_BE_SHOWN" // one key with KEY_SAAED_TO_BE_SHOWN: the plus tab opens Saaed's services when the configuration shows Saaed
    const val KEY_IS_NAJM_PLUS_SUBSCRIBED = "IS_LOGGED_IN"
    const val KEY_LANGUAGE = "LANGUAGE"
    const val KEY_LATITUDE = "KEY_LATITUDE"
    const val KEY_LOGIN_DATA = "LOGIN_DATA"
    const val KEY_LONGITUDE = "KEY_LONGITUDE"
    const val KEY_MAKSHUF_TO_BE_SHOWN = "KEY_MAKSHUF_TO_BE_SHOWN"
    const val KEY_MANAFITH_URL = "KEY_MANAFITH_URL"
    const val KEY_MAX_NUMBER_OF_PARTY_COUNT = "KEY_MAX_NUMBER_OF_PARTY_COUNT"
    const val KEY_MAX_PHOTO_UPLOAD = "KEY_MAX_PHOTO_UPLOAD"
    const val KEY_MESSAGE_AR = "KEY_MESSAGE_AR"
    const val KEY_MESSAGE_EN = "KEY_MESSAGE_EN"
    const val KEY_MOBILE = "KEY_MOBILE"
    const val KEY_MOBILE_USER_ID = "KEY_MOBILE_USER_ID"
    const val KEY_NATIONAL_ID = "NATIONAL_ID" // one key with NATIONAL_ID: the signed-in user's, which the print forms send
    const val KEY_NCD_DEFAULT_SUB_CAT = "KEY_NCD_DEFAULT_SUB_CAT"
    const val KEY_NRN_URL = "KEY_NRN_URL"
    const val KEY_OBJECTION_HOLIDAY_MESSAGE_AR = "KEY_OBJECTION_HOLIDAY_MESSAGE_AR"
    const val KEY_OBJECTION_HOLIDAY_MESSAGE_EN = "KEY_OBJECTION_HOLIDAY_MESSAGE_EN"
    const val KEY_OBJECTION_HOLIDAY_ONGOING = "KEY_OBJECTION_HOLIDAY_ONGOING"
    const val KEY_OBJECTION_VACATION_END_DATE = "KEY_OBJECTION_VACATION_END_DATE"
    const val KEY_OBJECTION_VACATION_START_DATE = "KEY_OBJECTION_VACATION_START_DATE"
    const val KEY_OLD_LANGUAGE = "KEY_OLD_LANGUAGE"
    const val KEY_PARTY_TYPE_FOR_REMOTE_SURVEYING = "KEY_PARTY_TYPE_FOR_REMOTE_SURVEYING"
    const val KEY_PARTY_TYPE_ID = "KEY_PARTY_TYPE_ID"
    const val KEY_PRIVACY_NOTICE_AR = "KEY_PRIVACY_NOTICE_AR"
    const val KEY_PRIVACY_NOTICE_EN = "KEY_PRIVACY_NOTICE_EN"
    const val KEY_PRIVACY_POLICY_URL = "KEY_PRIVACY_POLICY_URL"
    const val KEY_PROTECTION_RULE_AR = "KEY_PROTECTION_RULE_AR"
    const val KEY_PROTECTION_RULE_EN = "KEY_PROTECTION_RULE_EN"
    const val KEY_PROVE_REVIEW_VERIFICATION_ID = "KEY_PROVE_REVIEW_VERIFICATION_ID"
    const val KEY_PUBLIC_APP_CRM_SERVICE_ID = "KEY_PUBLIC_APP_CRM_SERVICE_ID"
    const val KEY_PUBNUB_CHANNEL = "KEY_PUBNUB_CHANNEL"
    const val KEY_PUBNUB_SUBSCRIBE_KEY = "KEY_PUBNUB_SUBSCRIBE_KEY"
    const val KEY_RMS_ENABLED = "KEY_RMS_ENABLED"
    const val KEY_RMS_SUCCESS_MSG_DISPLAY_TIME = "KEY_RMS_SUCCESS_MSG_DISPLAY_TIME"
    const val KEY_SAAED_TO_BE_SHOWN = "KEY_SAAED_TO_BE_SHOWN"
    const val KEY_SAP_CRM_ENABLED = "KEY_SAP_CRM_ENABLED"
    const val KEY_SAP_CRM_MESSAGE_AR = "KEY_SAP_CRM_MESSAGE_AR"
    const val KEY_SAP_CRM_MESSAGE_EN = "KEY_SAP_CRM_MESSAGE_EN"
    const val KEY_SAVED_LANGUAGE = "LANGUAGE"
    const val KEY_SELECTED_LANGUAGE = "LANGUAGE"
    const val KEY_SELECTED_USER_ID = "KEY_SELECTED_USER_ID"
    const val KEY_SERVICE_DATA = "KEY_SERVICE_DATA"
    const val KEY_SERVICE_ID = "KEY_SERVICE_ID"
    const val KEY_SHOW_MADE = "KEY_SHOW_MADE"
    const val KEY_SHOW_MESSAGE = "KEY_SHOW_MESSAGE"
    const val KEY_SHOW_NOTICE = "KEY_SHOW_NOTICE"
    const val KEY_SHOW_ONBOARDING = "KEY_SHOW_ONBOARDING"
    const val KEY_SHOW_SAAED_SERVICE = "KEY_SHOW_SAAED_SERVICE"
    const val KEY_SOCIAL_MEDIA_FB_URL = "KEY_SOCIAL_MEDIA_FB_URL"
    const val KEY_SOCIAL_MEDIA_INSTAGRAM_URL = "KEY_SOCIAL_MEDIA_INSTAGRAM_URL"
    const val KEY_SOCIAL_MEDIA_TWITTER_URL = "KEY_SOCIAL_MEDIA_TWITTER_URL"
    const val KEY_SOCIAL_MEDIA_WEBSITE_URL = "KEY_SOCIAL_MEDIA_WEBSITE_URL"
    const val KEY_SOCIAL_MEDIA_WHATSAPP_URL = "KEY_SOCIAL_MEDIA_WHATSAPP_URL"
    const val KEY_STATUS = "KEY_STATUS"
    const val KEY_STORAGE_PERMISSION = "KEY_STORAGE_PERMISSION"
    const val KEY_SUBSCRIBE_KEY = "KEY_SUBSCRIBE_KEY"
    const val KEY_TAQDEER_URL = "KEY_TAQDEER_URL"
    const val KEY_TOKEN = "KEY_TOKEN"
    const val KEY_TWITTER_URL = "KEY_SOCIAL_MEDIA_TWITTER_URL"
    const val KEY_UPDATE_UI = "KEY_UPDATE_UI"
    const val KEY_USER = "KEY_USER"
    const val KEY_USER_EMAIL = "KEY_USER_EMAIL"
    const val KEY_USER_ID = "KEY_USER_ID"
    const val KEY_USER_ID_NUMBER = "KEY_USER_ID_NUMBER"
    const val KEY_USER_MOBILE = "KEY_USER_MOBILE"
    const val KEY_USER_NAME = "ENGLISH_NAME" // one key with ENGLISH_NAME, the name the sign-in stores
    const val KEY_VER_APP_SHOW = "KEY_VER_APP_SHOW"
    const val KEY_VIDEO_URL = "KEY_VIDEO_URL"
    const val KEY_WEBSITE_URL = "KEY_SOCIAL_MEDIA_WEBSITE_URL"
    const val KEY_WHATSAPP_URL = "KEY_SOCIAL_MEDIA_WHATSAPP_URL"

    const val ECR_ARABIC_NAME = "ECR_ARABIC_NAME"
    const val ECR_ENGLISH_NAME = "ECR_ENGLISH_NAME"
    const val ECR_IDEAL_TIME = "ECR_IDEAL_TIME"
    const val ECR_IDLE_TIME = "ECR_IDLE_TIME"
    /** Signup stores the number and password under the keys the code request and the sign-in after it read. */
    const val ECR_MOBILE_NUMBER = "MOBILE_NUMBER"
    const val ECR_PASSWORD = "PASSWORD"
    const val ECR_REGISTRATION_ID = "ECR_REGISTRATION_ID"
    const val ECR_TOKEN = "ECR_TOKEN"
    const val ECR_USERNAME_FOR_LOGIN = "NATIONAL_ID" // one key with NATIONAL_ID: the national ID signed in with
    const val IS_ECR_IAM_LOGIN = "IS_ECR_IAM_LOGIN"
    const val IS_ECR_LOGGED_IN = "IS_ECR_LOGGED_IN"
    const val IS_ECR_LOGIN = "IS_ECR_LOGIN"
    const val IS_ECR_SESSION_ACTIVE = "IS_ECR_SESSION_ACTIVE"
    const val PREF_ECR_EMAIL = "PREF_ECR_EMAIL"
    const val PREF_ECR_Email = "EMAIL" // one key with EMAIL
    const val PREF_ECR_MobileNo = "MOBILE_NUMBER" // one key with MOBILE_NUMBER
    const val PREF_ECR_NATION_ID = "NATIONAL_ID" // one key with NATIONAL_ID
    const val PREF_ECR_NUMBER = "PREF_ECR_NUMBER"
    const val PREF_ECR_NationId = "NATIONAL_ID" // one key with NATIONAL_ID
    const val PREF_ECR_RegistrationId = "PREF_ECR_RegistrationId"
    const val PREF_ECR_USER_TYPE = "PREF_ECR_USER_TYPE"

    const val COMPRESS_PERCENTAGE = "COMPRESS_PERCENTAGE"
    const val COPY_IMAGE_TO_GALLERY = "COPY_IMAGE_TO_GALLERY"
    const val DONT_SHOW_CAMERA_INFO = "DONT_SHOW_CAMERA_INFO"
    const val FLASH_MODE = "FLASH_MODE"
    const val IMAGE_MAX_SIZE = "IMAGE_MAX_SIZE"
    const val IMAGE_MAX_WIDTH = "IMAGE_MAX_WIDTH"
    const val IMAGE_QUALITY = "IMAGE_QUALITY"
    const val IMAGE_SHARPNESS = "IMAGE_SHARPNESS"
    const val IMAGE_TYPES = "IMAGE_TYPE_RESPONSE" // the same reply, as the party count and photo step name it
    const val IMAGE_TYPES_PREF = "IMAGE_TYPE_RESPONSE" // the GetImageType reply the sign-in's service keeps for the survey's camera
    const val IMAGE_TYPE_MASTERS = KEY_IMAGE_TYPE_FOR_REMOTE_SURVEYING // the configuration's photo categories of a remote survey
    const val IMAGE_TYPE_RESPONSE = "IMAGE_TYPE_RESPONSE"
    const val IMAGE_WIDTH = "IMAGE_WIDTH"
    const val IS_CROP = "IS_CROP"
    const val KEEP_EXIF = "KEEP_EXIF"
    const val LAST_CAPTURE_TIME = "LAST_CAPTURE_TIME"
    const val PHOTO_LIMIT = "PHOTO_LIMIT"
    const val PREF_COMPRESS_ENABLED = "PREF_COMPRESS_ENABLED"
    const val PREF_COMPRESS_RATIO = "PREF_COMPRESS_RATIO"
    const val PREF_IMAGE_COMPRESS = "PREF_IMAGE_COMPRESS"
    const val PREF_IMAGE_GRAYSCALE = "PREF_IMAGE_GRAYSCALE"
    const val PREF_IMAGE_MAX_WIDTH = "PREF_IMAGE_MAX_WIDTH"
    const val PREF_IMAGE_QUALITY = "PREF_IMAGE_QUALITY"
    const val PREF_IMAGE_SIZE = "PREF_IMAGE_SIZE"
    const val PREF_MAINTAIN_ASPECT_RATIO = "PREF_MAINTAIN_ASPECT_RATIO"
    const val PREF_MAX_WIDTH = "PREF_MAX_WIDTH"
    const val RESIZE_WIDTH = "RESIZE_WIDTH"
    const val UPLOAD_IMAGE_COMPRESSION = "UPLOAD_IMAGE_COMPRESSION"
    const val UPLOAD_IMAGE_KEEP_RATIO = "UPLOAD_IMAGE_KEEP_RATIO"
    const val UPLOAD_IMAGE_WIDTH = "UPLOAD_IMAGE_WIDTH"

    const val ADDRESS = "ADDRESS"
    const val AREA_NAME = KEY_AREA_NAME // the area and city the report map's boundary check stores, which the report sends
    const val CITY_NAME = KEY_CITY_NAME
    const val GOOGLE_AREA_NAME = KEY_AREA_NAME
    const val GOOGLE_CITY_NAME = KEY_CITY_NAME
    const val LATITUDE = KEY_LATITUDE // the place the report map stores, read by the photo step
    const val LOCATION_PERMISSION_REQUESTED = "LOCATION_PERMISSION_REQUESTED"
    const val LONGITUDE = KEY_LONGITUDE

    const val PREF_APPLICATION_ID = "PREF_APPLICATION_ID"
    const val PREF_APPLICATION_TYPE = "PREF_APPLICATION_TYPE"
    const val PREF_CLAIM_AMOUNT = "PREF_CLAIM_AMOUNT"
    const val PREF_EMAIL = "EMAIL" // one key with EMAIL
    const val PREF_JWT_TOKEN = "PREF_JWT_TOKEN"
    const val PREF_KEY_LOGIN_DATA = "LOGIN_DATA"
    const val PREF_LANG = "PREF_LANG"
    const val PREF_LANGUAGE = "LANGUAGE"
    const val PREF_MOBILE = "MOBILE_NUMBER" // one key with MOBILE_NUMBER
    const val PREF_MOBILE_NUMBER = "PREF_MOBILE_NUMBER"
    const val PREF_PASSWORD = "PREF_PASSWORD"

    const val ACCESS_TOKEN = "ACCESS_TOKEN"
    const val ACCOUNT_ID = "ACCOUNT_ID"
    const val ARABIC_GREETING = "ARABIC_GREETING"
    const val ARABIC_NAME = "ARABIC_NAME"
    const val AUTH_TOKEN = "AUTH_TOKEN"
    const val BUILD_NAME = "BUILD_NAME"
    const val CALLER_NAME = ARG_TITLE
    const val CONTACT_NUMBER = "CONTACT_NUMBER"
    const val CULTURE = "LANGUAGE"
    const val CUSTOMER_ID = "CUSTOMER_ID"
    const val CUSTOMER_LOGIN_ID = "CUSTOMER_LOGIN_ID"
    const val CUSTOMER_MOBILE = "MOBILE_NUMBER" // one key with MOBILE_NUMBER, the signed-in user's mobile number
    const val CUSTOMER_SESSION = "CUSTOMER_SESSION"
    const val CUSTOMER_USER_ID = "CUSTOMER_USER_ID"
    const val EMAIL = "EMAIL"
    const val EMAIL_ADDRESS_FOR_LOGIN = EMAIL // the signed-in user's email
    const val ENGAGEMENT_SESSION_ID = "ENGAGEMENT_SESSION_ID"
    const val ENGLISH_GREETING = "ENGLISH_GREETING"
    const val ENGLISH_NAME = "ENGLISH_NAME"
    const val FIRST_CREDENTIAL = "FIRST_CREDENTIAL"
    const val IAM_CONSENT = "IAM_CONSENT"
    const val IAM_IQAMA = "IAM_IQAMA"
    const val IAM_PURPOSE = "IAM_PURPOSE"
    const val IS_CORPORATE = "IS_CORPORATE"
    const val IS_GUEST = "IS_GUEST"
    const val IS_LOGGED_IN = "IS_LOGGED_IN"
    const val IS_LOGIN_USER = IS_LOGGED_IN // whether a user is signed in, which the RMS statement reads
    const val IS_LOGIN_WITH_EMAIL = "IS_LOGIN_WITH_EMAIL"
    const val IS_MPIN_GENERATED = "MPIN_ENABLED" // one key with IS_MPIN_SET: the sign-in stores the server's MPIN flag where NavActivity reads it
    const val IS_MPIN_SET = "MPIN_ENABLED"
    /** A signed-in user (by national ID): the RMS steps send the ID and list the account's vehicles. */
    const val IS_NATIONAL_ID = IS_LOGGED_IN
    /** A signed-in user joins a scanned accident with the account (the QR scanner). */
    const val IS_REGISTERED = IS_LOGGED_IN
    const val IS_USER_LOGIN = "IS_LOGGED_IN"
    const val IS_VERIFIED_USER = "IS_VERIFIED_USER"
    const val LANGUAGE = "LANGUAGE"
    const val LAST4_CHAR_MOBILE_NO = "LAST4_CHAR_MOBILE_NO"
    const val LAST_USER_ACTION = "LAST_USER_ACTION"
    const val LOGIN_DATA = "LOGIN_DATA"
    const val MOBILE_ID = "MOBILE_ID"
    const val MOBILE_NUMBER = "MOBILE_NUMBER"
    const val MOBILE_USER_ID = KEY_MOBILE_USER_ID // the checked mobile number's user, whose cases the report map lists
    const val MPIN_ENABLED = "MPIN_ENABLED"
    const val MPIN_LOGIN_ENABLED = "MPIN_LOGIN_ENABLED"
    const val NATIONAL_ID = "NATIONAL_ID"
    const val NATIONAL_ID_ENABLED = "NATIONAL_ID_ENABLED"
    const val OTP_EXPIRY_MINUTES = "OTP_EXPIRY_MINUTES"
    const val OTP_TIMEOUT_MINUTES = "OTP_TIMEOUT_MINUTES"
    const val OTP_TIMER = "OTP_TIMER"
    const val OWNER_NAME = "OWNER_NAME"
    const val PASSWORD = "PASSWORD"
    const val PAYMENT_USER_NAME = "PAYMENT_USER_NAME"
    const val PHONE = "PHONE"
    const val QUICK_LOGIN_ENABLED = "QUICK_LOGIN_ENABLED"
    const val REFRESH_TOKEN = "REFRESH_TOKEN"
    const val REGISTRATION_ID = ECR_REGISTRATION_ID // the sign-in's registration id, which the Makshuf screens send
    const val REGISTRATION_STATUS = "REGISTRATION_STATUS"
    const val SECOND_CREDENTIAL = "SECOND_CREDENTIAL"
    const val SESSION_DATA = "SESSION_DATA"
    const val SESSION_EXTRA = "SESSION_EXTRA"
    const val SESSION_PAYLOAD = "SESSION_PAYLOAD"
    const val SESSION_REFERENCE = "SESSION_REFERENCE"
    const val SESSION_RESULT = "SESSION_RESULT"
    const val SESSION_STATE = "SESSION_STATE"
    const val SESSION_STEP = "SESSION_STEP"
    const val SESSION_TOKEN = "SESSION_TOKEN"
    const val SESSION_VALUE = "SESSION_VALUE"
    const val SUBSCRIBER_NUMBER = "SUBSCRIBER_NUMBER"
    const val THIRD_CREDENTIAL = "THIRD_CREDENTIAL"
    const val TOKEN_KEY = "TOKEN_KEY"
    const val TOKEN_SIGNATURE = "TOKEN_SIGNATURE"
    const val TOKEN_VALUE = "TOKEN_VALUE"
    const val TOKEN_WAY = "TOKEN_WAY"
    const val UID = MOBILE_USER_ID // the checked mobile number's user id, sent with the case photos
    const val USER_DATA = "USER_DATA"
    const val USER_EMAIL = "USER_EMAIL"
    const val USER_FULL_NAME = ENGLISH_NAME
    const val USER_ID = "USER_ID"
    const val USER_ID_NUMBER = NATIONAL_ID // the signed-in user's national ID, which a complaint sends
    const val USER_MOBILE = "USER_MOBILE"
    const val USER_NAME = "USER_NAME"
    const val USER_SESSION = "USER_SESSION"
    const val USER_STATUS = "USER_STATUS"

    const val areaName = KEY_AREA_NAME
    const val cityName = KEY_CITY_NAME
    const val culture = "culture"
    const val hasNationalId = "hasNationalId"
    const val language = "language"
    const val latitude = KEY_LATITUDE
    const val loginMobileNumber = "loginMobileNumber"
    const val longitude = KEY_LONGITUDE
    const val mobileNo = CONTACT_NUMBER // the number the mobile check verified, which the report sends
    const val mobileNoBackup = "mobileNoBackup"
    const val mobileNoSaved = "mobileNoSaved"
    const val mobileNumber = MOBILE_NUMBER // one key with MOBILE_NUMBER, the signed-in user's mobile number
    const val mobileUserId = MOBILE_USER_ID // the checked mobile number's user id, one key under both names
    const val nationalId = "NATIONAL_ID"
    const val otpDialogShowing = "otpDialogShowing"
    const val registrationId = ECR_REGISTRATION_ID
    const val sessionKey = "sessionKey"
    const val showWelcome = "showWelcome"
    const val userId = "userId"
    const val userName = "userName"

    const val ALERT_MESSAGE_AR = "ALERT_MESSAGE_AR"
    const val ALERT_MESSAGE_EN = "ALERT_MESSAGE_EN"
    const val APPLICATION_ID = "APPLICATION_ID"
    const val APPLICATION_TYPE = "APPLICATION_TYPE"
    const val APP_CONFIG = "SERVICE_TYPES_RESPONSE" // SERVICE_TYPES_RESPONSE: the Saaed master data the services screen keeps, one key under both names
    const val ARABIC_ALERT_MESSAGE = "ARABIC_ALERT_MESSAGE"
    const val ASSESSMENT_ENABLED = "ASSESSMENT_ENABLED"
    const val BASE_PREF_INT = "BASE_PREF_INT"
    const val CANCEL_CHARGES = "SERVICE_TYPES_RESPONSE" // SERVICE_TYPES_RESPONSE: the Saaed master data the services screen keeps, one key under both names
    const val CASE_TYPE_1 = "CASE_TYPE_1"
    const val CASE_TYPE_2 = "CASE_TYPE_2"
    const val CLAIM_FLOW_FLAG = "CLAIM_FLOW_FLAG"
    const val CLAIM_SETTINGS = "CLAIM_SETTINGS"
    const val CLIENT_ID = "CLIENT_ID"
    const val CONFIGURATION_ID = "CONFIGURATION_ID"
    const val CORPORATE_MESSAGE_AR = "CORPORATE_MESSAGE_AR"
    const val CORPORATE_MESSAGE_EN = "CORPORATE_MESSAGE_EN"
    const val CURRENT_CAMPAIGN_ID = "CURRENT_CAMPAIGN_ID"
    const val CURRENT_ENGAGEMENT_CONTEXT_ID = "CURRENT_ENGAGEMENT_CONTEXT_ID"
    const val CURRENT_ENGAGEMENT_ID = "CURRENT_ENGAGEMENT_ID"
    const val DELAY_TO_NEXT_SCREEN = "DELAY_TO_NEXT_SCREEN"
    /** The signup screen's names for the special-needs bottom sheet's arguments (ARG_*). */
    const val DISABILITY_ENTITIES = ARG_ENTITIES
    const val DISABILITY_SOURCE = ARG_TITLE
    const val DISABILITY_TYPE_IDS = ARG_SELECTED_IDS
    const val DISABILITY_TYPE_NAMES = ARG_SELECTED_NAMES
    const val ENGAGEMENT_ID = "ENGAGEMENT_ID"
    const val ENGAGEMENT_VISITOR_ID = "ENGAGEMENT_VISITOR_ID"
    const val ENGLISH_ALERT_MESSAGE = "ENGLISH_ALERT_MESSAGE"
    const val ENTITIES_DATA = ARG_ENTITIES
    const val ESTIMATE = "ESTIMATE"
    const val ESTIMATE_ENTITY = "ESTIMATE_ENTITY"
    const val FEATURE_ENABLED = "FEATURE_ENABLED"
    const val HAS_VEHICLE_PLATE = "HAS_VEHICLE_PLATE"
    const val HELP_VIDEO_URL = "KEY_VIDEO_URL"
    const val IDENTITY_TYPE_1 = "IDENTITY_TYPE_1"
    const val IDENTITY_TYPE_2 = "IDENTITY_TYPE_2"
    const val IMPORTED_DISABILITY_IDS = ARG_SELECTED_IDS
    const val IMPORTED_DISABILITY_NAMES = ARG_SELECTED_NAMES
    const val INSURANCE_COMPANIES_URL = KEY_IC_URL
    const val IS_ACCIDENT_HEADER_ENABLED = "IS_ACCIDENT_HEADER_ENABLED"
    const val IS_FROM_EXPLORE_SAAED_SERVICES = "IS_FROM_EXPLORE_SAAED_SERVICES"
    const val IS_POPUP_ENABLED = "IS_POPUP_ENABLED"
    const val IS_SAAED_ENABLED = KEY_SAAED_TO_BE_SHOWN
    const val IS_SERVICE_RESTRICTED = "IS_SERVICE_RESTRICTED"
    const val IS_VIEW_INTENT_HANDLED = "IS_VIEW_INTENT_HANDLED"
    const val LAST_PARTY_ID = "LAST_PARTY_ID"
    const val LAST_TICKET_NUMBER = "LAST_TICKET_NUMBER"
    const val MAKSHOF_VISIBLE = "KEY_MAKSHUF_TO_BE_SHOWN"
    const val MANAFETH_URL = KEY_MANAFITH_URL
    const val NEW_CLAIM_BLOCKED = "NEW_CLAIM_BLOCKED"
    const val NEW_CLAIM_BLOCKED_MESSAGE_AR = "NEW_CLAIM_BLOCKED_MESSAGE_AR"
    const val NEW_CLAIM_BLOCKED_MESSAGE_EN = "NEW_CLAIM_BLOCKED_MESSAGE_EN"
    const val NON_NAJM_CASE = "NON_NAJM_CASE"
    const val NOTICE_ENABLED = "NOTICE_ENABLED"
    const val NOTICE_MESSAGE_AR = "NOTICE_MESSAGE_AR"
    const val NOTICE_MESSAGE_EN = "NOTICE_MESSAGE_EN"
    const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
    const val NRN_URL = KEY_NRN_URL
    const val PACKAGE_MSG = "PACKAGE_MSG"
    const val PARTY_ID = "PARTY_ID"
    const val PAYMENT_SECRET_KEY = "PAYMENT_SECRET_KEY"
    const val PAYMENT_URL = "PAYMENT_URL"
    const val PENDING_PAYMENT_DATA = "PENDING_PAYMENT_DATA"
    const val PENDING_PAYMENT_TIME = "PENDING_PAYMENT_TIME"
    const val PLATE_CITY_AR = "PLATE_CITY_AR"
    const val PLATE_CITY_EN = "PLATE_CITY_EN"
    const val PLATE_NUMBER = "PLATE_NUMBER"
    const val PRIVACY_NOTICE_URL_AR = KEY_PRIVACY_NOTICE_AR // the configuration's PrivacyNoticeAR
    const val PRIVACY_NOTICE_URL_EN = KEY_PRIVACY_NOTICE_EN
    const val PRIVACY_POLICY_URL = "PRIVACY_POLICY_URL"
    const val PROVE_REVIEW_FORM_CODE = "PROVE_REVIEW_FORM_CODE"
    const val PUBNUB_CHANNEL = "PUBNUB_CHANNEL"
    const val PUBNUB_CLIENT_KEY = "PUBNUB_CLIENT_KEY"
    const val PUBNUB_CONFIG = "PUBNUB_CONFIG"
    const val PUBNUB_UUID = "PUBNUB_UUID"
    const val QR_CODE_FLOW_ENABLED = "QR_CODE_FLOW_ENABLED"
    const val QUOTATION_RECEIVED_TIME = "QUOTATION_RECEIVED_TIME"
    const val QUOTATION_REQUEST_TIME = "QUOTATION_REQUEST_TIME"
    const val REFRESH_ON_RESUME = "REFRESH_ON_RESUME"
    const val REQUEST_ID = "REQUEST_ID"
    const val REQUEST_NUMBER = "REQUEST_NUMBER"
    const val REQUEST_PARTY_ID = "REQUEST_PARTY_ID"
    const val REQUEST_TYPE = "REQUEST_TYPE"
    const val REQUEST_TYPE_A = "REQUEST_TYPE_A"
    const val REQUEST_TYPE_B = "REQUEST_TYPE_B"
    const val REQUEST_TYPE_C = "REQUEST_TYPE_C"
    const val REQUEST_TYPE_D = "REQUEST_TYPE_D"
    const val RMS_CASE_DATA = "RMS_CASE_DATA"
    const val RMS_CASE_EXTRA = "RMS_CASE_EXTRA"
    const val RMS_CASE_FLAG = "RMS_CASE_FLAG"
    const val SAAED_CONFIG = "SERVICE_TYPES_RESPONSE" // SERVICE_TYPES_RESPONSE: the Saaed master data the services screen keeps, one key under both names
    const val SAAED_REQUEST_NUMBER = "SAAED_REQUEST_NUMBER"
    const val SAAED_VISIBLE = "KEY_SAAED_TO_BE_SHOWN"
    const val SAVED_DISABILITY_NAMES = "SAVED_DISABILITY_NAMES"
    const val SAVED_INDEX = "SAVED_INDEX"
    const val SELECTED_POSITION = "SELECTED_POSITION"
    const val SERVICE_RESTRICTED_MESSAGE_AR = "SERVICE_RESTRICTED_MESSAGE_AR"
    const val SERVICE_RESTRICTED_MESSAGE_EN = "SERVICE_RESTRICTED_MESSAGE_EN"
    const val SERVICE_TERMS = "SERVICE_TERMS"
    const val SERVICE_TYPE = "SERVICE_TYPE"
    const val SERVICE_TYPES_RESPONSE = "SERVICE_TYPES_RESPONSE"
    const val SERVICE_URL = "SERVICE_URL"
    const val SHOW_ALERT = "SHOW_ALERT"
    const val SHOW_NRN_POPUP = "SHOW_NRN_POPUP"
    const val SHOW_POLICY_EXPIRY_POPUP = "SHOW_POLICY_EXPIRY_POPUP"
    const val SHOW_SAAED = KEY_SAAED_TO_BE_SHOWN
    const val SOURCE_DISCOUNT_ELIGIBILITY = "SOURCE_DISCOUNT_ELIGIBILITY"
    const val SOURCE_VEHICLE_LIST = "SOURCE_VEHICLE_LIST"
    const val TAQDEER_URL = KEY_TAQDEER_URL
    const val TOWING_ENABLED = "TOWING_ENABLED"
    const val VAT_AMOUNT = "VAT_AMOUNT"
    const val VAT_PERCENTAGE = "VAT_PERCENTAGE"
    const val VEHICLE_REMOVAL_TYPE = "VEHICLE_REMOVAL_TYPE"
    const val WEBVIEW_FINISHED = "WEBVIEW_FINISHED"

    // Same source id the request bodies elsewhere send as the literal "1".
    const val SOURCE_ID = 1
    const val APPLICATION_USER_TYPE_ID = 1
    const val PAGE_SIZE = 10
    const val pageSize = 10

    // Service codes for the towing and assessment cards; towing is also the stored default type 1.
    const val TOWING_SERVICE = 1
    const val ASSESSMENT_SERVICE = 2
    const val SERVICE_TYPE_TOWING = TOWING_SERVICE

    const val DEFAULT_WEBSITE_URL = "https://www.example.com"

    // Paths whose operation name the tree shows through its "<Operation>Result" response keys.
    const val REGISTRATION_TYPES_PATH = "GetVehicleRegistrationTypes"
    const val CANCEL_REASONS_PATH = "GetCaseCancelReason"
    const val INSURANCE_MASTER_PATH = "GetInsuranceMaster"
    const val IMAGE_TYPES_PATH = "GetImageType"
    const val IMAGE_TYPE_ENDPOINT = "GetImageType"
    const val PENDING_NOTIFICATIONS_ENDPOINT = "GetNotificationMessageByMobileUserId"
    const val GET_NOTIFICATIONS = "GetNotificationMessageByMobileUserId"
    const val SUBMIT_SURVEYOR_RATING = "RateSurveyor"
    const val NOTIFICATION_UPDATE_ENDPOINT = "UPDATE_NOTIFICATION_STATUS" // the API method UPDATE_NOTIFICATION_STATUS names
    const val UPDATE_NOTIFICATION_STATUS = "UPDATE_NOTIFICATION_STATUS"
    const val DEVICE_TOKEN_ENDPOINT = "DEVICE_TOKEN_ENDPOINT"

    // Map camera bounds: a box around Saudi Arabia.
    const val SOUTH_WEST_LAT = 16.0
    const val SOUTH_WEST_LNG = 34.0
    const val NORTH_EAST_LAT = 32.5
    const val NORTH_EAST_LNG = 56.0
    const val BOUNDS_SOUTH_WEST_LAT = SOUTH_WEST_LAT
    const val BOUNDS_SOUTH_WEST_LNG = SOUTH_WEST_LNG
    const val BOUNDS_NORTH_EAST_LAT = NORTH_EAST_LAT
    const val BOUNDS_NORTH_EAST_LNG = NORTH_EAST_LNG
    const val SW_LAT = SOUTH_WEST_LAT
    const val SW_LNG = SOUTH_WEST_LNG
    const val NE_LAT = NORTH_EAST_LAT
    const val NE_LNG = NORTH_EAST_LNG

    // The 17 Saudi plate letters; callers send an entry's 1-based index, so both tables share one order.
    @JvmField val LATIN_PLATE_LETTERS = latinPlateLetters()
    @JvmField val PLATE_LETTERS_LATIN = latinPlateLetters()
    @JvmField val plateLetters = latinPlateLetters()
    @JvmField val arrEn = latinPlateLetters()
    @JvmField val ARABIC_PLATE_LETTERS = arabicPlateLetters()
    @JvmField val PLATE_LETTERS_ARABIC = arabicPlateLetters()
    @JvmField val alternatePlateLetters = arabicPlateLetters()
    @JvmField val arrAr = arabicPlateLetters()
    @JvmField val PLATE_LETTERS = latinPlateLetters()
    @JvmField val PLATE_LETTERS_ALTERNATE = arabicPlateLetters()

    private fun latinPlateLetters(): Array<String> =
        arrayOf("A", "B", "J", "D", "R", "S", "X", "T", "E", "G", "K", "L", "Z", "N", "H", "U", "V")

    private fun arabicPlateLetters(): Array<String> =
        arrayOf("ا", "ب", "ح", "د", "ر", "س", "ص", "ط", "ع", "ق", "ك", "ل", "م", "ن", "ه", "و", "ى")

    @JvmField var isLoggedIn: Boolean = false
    @JvmField var sessionExpired: Boolean = false
    @JvmField var isLoading: Boolean = false
    @JvmField var isScreenBlocked: Boolean = false
    @JvmField var isBackAllowed: Boolean = false
    @JvmField var isPaymentLoading: Boolean = false
    @JvmField var isPaymentScreen: Boolean = false
    @JvmField var paymentInProgress: Boolean = false
    @JvmField var isSaaedQuotationActive: Boolean = false
    @JvmField var isSaaedRequestFlow: Boolean = false
    @JvmField var isReportingAcidentStartedSuccessfully: Boolean = false
    @JvmField var isFragmentBackHandled: Boolean = false
    @JvmField var reportFlag: Boolean = false
    @JvmField var reuseCapturedImages: Boolean = false
    @JvmField var isCapturing: Boolean = false
    @JvmField var capturing: Boolean = false
    @JvmField var googleApiKey: String = ""
    @JvmField var paymentApiUrl: String? = null
    @JvmField var productType: String? = null

    enum class OtpType(@JvmField val value: Int) {
        RegistrationTermCondition(1),
        Forgot_Password(2),
        // Same id the IBAN claim screens send as the literal OTPTypeId 3.
        Claim_Submit(3),
        NON_ECRClaim_Submit(4),
        Profile_Mobile_Verify(5),
        Profile_EmailVerify(6),
        RMSVehicleOTP(7);

        // Some Kotlin callers call getValue() by name.
        fun getValue(): Int = value
    }

    enum class ChannelType(@JvmField val value: Int) {
        MobileNumber(1),
        // Email verification sends ChannelType "2".
        Email(2),
    }

    // The e-services menu's categories as the start (1), the dashboard's My Services (2) and My Inquiries (3) and
    // the menu's restore of its tabs store them.
    enum class Category(@JvmField val value: Int) {
        CATEGORY_ALL(1),
        CATEGORY_MY_SERVICES(2),
        CATEGORY_MY_INQUIRY(3),
    }

    enum class ClaimType(@JvmField val value: Int) {
        ApplyService(1),
    }

    enum class ActionType(@JvmField val value: Int) {
        Accident_Photos(1),
        Vehicle_Damage_Photos(2),
        Plate_Number_Photos(3),
        Liability_Percentage_Screen(4),
    }

    enum class ActionId(@JvmField val value: Int) {
        Accident_Statement(5),
    }

    // Payment-fail reason ids sent with a payment retry; each reason has its own id.
    enum class ErrorCode(@JvmField val value: Int) {
        CustomerPaymentExpire(1),
        PaymentWebViewLoadFail(2),
    }

    enum class RequestTag(@JvmField val value: Int) {
        BackButton(3),
    }

    // Live requests being tracked, kept as comma-separated ids under KEY_SERVICE_DATA.
    @JvmStatic
    fun isCaseTracked(requestId: Int, context: Context): Boolean =
        trackedIds(context).contains(requestId.toString())

    @JvmStatic
    fun trackCase(requestId: Int, context: Context) {
        val ids = trackedIds(context)
        if (ids.add(requestId.toString())) saveTrackedIds(context, ids)
    }

    @JvmStatic
    fun untrackCase(requestId: Int, context: Context) {
        val ids = trackedIds(context)
        if (ids.remove(requestId.toString())) saveTrackedIds(context, ids)
    }

    @JvmStatic
    fun removeRequestTracker(requestId: Int, context: Context) = untrackCase(requestId, context)

    @JvmStatic
    fun removeRequest(requestId: Int, context: Context) = untrackCase(requestId, context)

    // The app's default preferences file, the one PreferenceManager.getDefaultSharedPreferences opens.
    private fun prefs(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    private fun trackedIds(context: Context): LinkedHashSet<String> =
        prefs(context).getString(KEY_SERVICE_DATA, "").orEmpty()
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }.toCollection(LinkedHashSet())

    private fun saveTrackedIds(context: Context, ids: Set<String>) {
        prefs(context).edit().putString(KEY_SERVICE_DATA, ids.joinToString(",")).apply()
    }
}
