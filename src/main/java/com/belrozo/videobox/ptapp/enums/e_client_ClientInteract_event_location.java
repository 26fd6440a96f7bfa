package com.belrozo.videobox.ptapp.enums;

/**
 * Event location codes as plain int constants, which Java makes implicitly public, static and
 * final. Being compile-time constants, they are copied into every class that uses them, so
 * changing a value takes effect only where those classes are recompiled. Codes run from 0 to 81
 * with no gaps or repeats, so a code matches exactly one location, and renumbering one changes
 * what every stored or passed value means. Two codes carry no real location: not_set_ (0) and
 * null_ (80, unknown location), and they stay distinct from each other. max_value_ (81) is one
 * more than the last location code, so it works as an exclusive upper bound where valid codes are
 * 0 to 80; a new location would take 81, and the marker would move to 82 to keep that bound right.
 * Because the type is int rather than an enum, nothing checks that a value passed around is one of
 * these codes, so negative numbers or numbers at or above max_value_ can reach any receiver
 * unchecked.
 */
public interface e_client_ClientInteract_event_location {

    /**
     * Event location is not specified
     */
    int client_ClientInteract_event_location_not_set_ = 0;

    /**
     * Added features window 
     */
    int client_ClientInteract_event_location_added_features = 1;

    /**
     * Apps tab 
     */
    int client_ClientInteract_event_location_apps_tab = 2;

    /**
     * Calendar tab 
     */
    int client_ClientInteract_event_location_calendar_tab = 3;

    /**
     * Channel details
     */
    int client_ClientInteract_event_location_channel_details = 4;

    /**
     * Change tab prompt 
     */
    int client_ClientInteract_event_location_change_tab_prompt = 5;

    /**
     * Chat
     */
    int client_ClientInteract_event_location_chat = 6;

    /**
     * Chat tab: Main panel 
     */
    int client_ClientInteract_event_location_chat_main_panel = 7;

    /**
     * Chat tab: sidebar 
     */
    int client_ClientInteract_event_location_chat_sidebar = 8;

    /**
     * Chat tab
     */
    int client_ClientInteract_event_location_chat_tab = 9;

    /**
     * Client navigation toolbar
     */
    int client_ClientInteract_event_location_client_navigation_toolbar = 10;

    /**
     * Contacts
     */
    int client_ClientInteract_event_location_contacts = 11;

    /**
     * Contact details 
     */
    int client_ClientInteract_event_location_contact_details = 12;

    /**
     * Create contact group 
     */
    int client_ClientInteract_event_location_create_contact_group = 13;

    /**
     * Dial
     */
    int client_ClientInteract_event_location_dial = 14;

    /**
     * Display time 
     */
    int client_ClientInteract_event_location_display_time = 15;

    /**
     * Face profile menu dropdown
     */
    int client_ClientInteract_event_location_face_profile_menu_dropdown = 16;

    /**
     * Feedback and survey 
     */
    int client_ClientInteract_event_location_feedback_survey = 17;

    /**
     * Global navigation banner   
     */
    int client_ClientInteract_event_location_global_navigation_banner = 18;

    /**
     * History
     */
    int client_ClientInteract_event_location_history = 19;

    /**
     * Home tab 
     */
    int client_ClientInteract_event_location_home_tab = 20;

    /**
     * In meeting
     */
    int client_ClientInteract_event_location_in_meeting = 21;

    /**
     * In Meeting dialogs 
     */
    int client_ClientInteract_event_location_inmeeting_dialog = 22;

    /**
     * Left panel
     */
    int client_ClientInteract_event_location_left_panel = 23;

    /**
     * New message 
     */
    int client_ClientInteract_event_location_new_message = 24;

    /**
     * Mail tab
     */
    int client_ClientInteract_event_location_mail_tab = 25;

    /**
     * Main toolbar
     */
    int client_ClientInteract_event_location_main_toolbar = 26;

    /**
     * Meetings bottom
     */
    int client_ClientInteract_event_location_meetings_bottom = 27;

    /**
     * Meetings tab
     */
    int client_ClientInteract_event_location_meetings_tab = 28;

    /**
     * Meetings top 
     */
    int client_ClientInteract_event_location_meetings_top = 29;

    /**
     * Menu bar dropdown menu 
     */
    int client_ClientInteract_event_location_menu_bar_dropdown = 30;

    /**
     * More
     */
    int client_ClientInteract_event_location_more = 31;

    /**
     * More tab
     */
    int client_ClientInteract_event_location_more_tab = 32;

    /**
     * My Profile 
     */
    int client_ClientInteract_event_location_my_profile = 33;

    /**
     * Navigation
     */
    int client_ClientInteract_event_location_navigation = 34;

    /**
     * Personal Note
     */
    int client_ClientInteract_event_location_personal_note = 35;

    /**
     * Plan messaging screen
     */
    int client_ClientInteract_event_location_plan_messaging_screen = 36;

    /**
     * Phone
     */
    int client_ClientInteract_event_location_phone = 37;

    /**
     * Reply icon 
     */
    int client_ClientInteract_event_location_reply_icon = 38;

    /**
     * Reply thread popup 
     */
    int client_ClientInteract_event_location_reply_thread_popup = 39;

    /**
     * Schedule meeting
     */
    int client_ClientInteract_event_location_schedule_meeting = 40;

    /**
     * Post Meeting dialogs
     */
    int client_ClientInteract_event_location_postmeeting_dialog = 41;

    /**
     * Post schedule meeting prompt 
     */
    int client_ClientInteract_event_location_post_schedule_meeting_prompt = 42;

    /**
     * Search result
     */
    int client_ClientInteract_event_location_search_result = 43;

    /**
     * Select Opt Out reason
     */
    int client_ClientInteract_event_location_select_optout_reason = 44;

    /**
     * Settings window
     */
    int client_ClientInteract_event_location_settings_window = 45;

    /**
     * Set Up Call Forwarding
     */
    int client_ClientInteract_event_location_set_up_call_forwarding = 46;

    /**
     * SMS
     */
    int client_ClientInteract_event_location_sms = 47;

    /**
     * Studio effects sidebar
     */
    int client_ClientInteract_event_location_studio_effects_sidebar = 48;

    /**
     * Virtual background uploading window 
     */
    int client_ClientInteract_event_location_upload_virtual_background_window = 49;

    /**
     * Voicemail
     */
    int client_ClientInteract_event_location_voicemail = 50;

    /**
     * Top
     */
    int client_ClientInteract_event_location_top = 51;

    /**
     * Video window
     */
    int client_ClientInteract_event_location_video_window = 52;

    /**
     * Plan messaging window
     */
    int client_ClientInteract_event_location_plan_messaging_window = 53;

    /**
     * Middle 
     */
    int client_ClientInteract_event_location_middle = 54;

    /**
     * Welcome page
     */
    int client_ClientInteract_event_location_welcome_page = 55;

    /**
     * Age verification page 
     */
    int client_ClientInteract_event_location_age_verification_page = 56;

    /**
     * Age not allowed page
     */
    int client_ClientInteract_event_location_age_not_allowed_page = 57;

    /**
     * Sign Up page
     */
    int client_ClientInteract_event_location_sign_up_page = 58;

    /**
     * Email verification page
     */
    int client_ClientInteract_event_location_email_verification_page = 59;

    /**
     * Activation page
     */
    int client_ClientInteract_event_location_activation_page = 60;

    /**
     * Sign In page
     */
    int client_ClientInteract_event_location_sign_in_page = 61;

    /**
     * Join A Meeting modal
     */
    int client_ClientInteract_event_location_join_a_meeting_modal = 62;

    /**
     * Global Navigation Bar 
     */
    int client_ClientInteract_event_location_global_navigation_bar = 63;

    /**
     * Activity center bar
     */
    int client_ClientInteract_event_location_activity_center_bar = 64;

    /**
     * Activity center filters popup
     */
    int client_ClientInteract_event_location_activity_center_filters_popup = 65;

    /**
     * Manage activity center notifications window
     */
    int client_ClientInteract_event_location_manage_activity_center_notifications_window = 66;

    /**
     * More options
     */
    int client_ClientInteract_event_location_more_options = 67;

    /**
     * In-client dialog popup
     */
    int client_ClientInteract_event_location_inclient_dialog_popup = 68;

    /**
     * Instructions Onboarding 
     */
    int client_ClientInteract_event_location_instructions_onboarding_page = 69;

    /**
     * Profile onboarding
     */
    int client_ClientInteract_event_location_profile_onboarding_page = 70;

    /**
     * Edit Profile modal window
     */
    int client_ClientInteract_event_location_edit_profile_modal = 71;

    /**
     * Calendar onboarding
     */
    int client_ClientInteract_event_location_calendar_onboarding_page = 72;

    /**
     * Calendar onboarding complete
     */
    int client_ClientInteract_event_location_calendar_onboarding_complete_page = 73;

    /**
     * Notifications onboarding 
     */
    int client_ClientInteract_event_location_notifications_onboarding_page = 74;

    /**
     * Congratulations onboarding page
     */
    int client_ClientInteract_event_location_congratulations_onboarding_page = 75;

    /**
     * Push Notification
     */
    int client_ClientInteract_event_location_push_notification = 76;

    /**
     * Pro upgrade onboarding page 
     */
    int client_ClientInteract_event_location_pro_upgrade_onboarding_page = 77;

    /**
     * Reactivation prompt
     */
    int client_ClientInteract_event_location_reactivation_prompt = 78;

    /**
     * Switch to Annual 
     */
    int client_ClientInteract_event_location_switch_to_annual_prompt = 79;

    /**
     * Unknown location
     */
    int client_ClientInteract_event_location_null_ = 80;

    /**
     * Max value marker for event location
     */
    int client_ClientInteract_event_location_max_value_ = 81;
}
