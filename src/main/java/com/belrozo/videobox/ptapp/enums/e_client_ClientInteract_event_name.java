/*
 * Defines named integer codes for client interaction event names as compile-time int constants on
 * an interface, not as a Java enum. Nothing here calls anything else. Callers read the fields
 * directly, and a class that implements the interface can use them unqualified. Codes span from
 * not_set_ at 0 up to max_value_ at 344, and the fields are listed alphabetically by name, so
 * position in the file says nothing about a field's number.
 */
package com.belrozo.videobox.ptapp.enums;

/**
 * Each field is a compile-time constant, so javac copies the number into every class that reads
 * it; after changing a value here, each dependent class must be recompiled or it keeps the old
 * number. Because the codes are plain ints, nothing stops any other int, including one outside 0
 * to 344, from being passed where one of these is accepted.
 */
public interface e_client_ClientInteract_event_name {
  /**
   * The lowest nonzero code. Zero belongs to not_set_ further down, so named events start at 1.
   */
  public static final int client_ClientInteract_event_name_about = 1;

  public static final int client_ClientInteract_event_name_about_zoom = 2;

  public static final int client_ClientInteract_event_name_account = 3;

  /**
   * Alphabetical order hides the numbering: activate is 287, while activation_page_displayed on
   * the next field is 286, one lower. Neighbouring fields can be far apart or reversed in value.
   */
  public static final int client_ClientInteract_event_name_activate = 287;

  public static final int client_ClientInteract_event_name_activation_page_displayed = 286;

  /**
   * At 290, this sits among the 28x and 29x codes, not near the other entries starting with "a".
   */
  public static final int client_ClientInteract_event_name_activity_center_initiate = 290;

  /**
   * add, add_image, add_members and add_video hold the consecutive codes 4 through 7.
   * add_profile_picture_clicked, listed between them, is 320, so a range check over 4 to 7 does
   * not include it.
   */
  public static final int client_ClientInteract_event_name_add = 4;

  public static final int client_ClientInteract_event_name_add_image = 5;

  public static final int client_ClientInteract_event_name_add_members = 6;

  public static final int client_ClientInteract_event_name_add_profile_picture_clicked = 320;

  public static final int client_ClientInteract_event_name_add_video = 7;

  /**
   * This code and its _options partner below form an adjacent pair, 215 and 216.
   * limit_your_screen_share_to_fps and its _options partner follow the same pattern at 251 and
   * 252.
   */
  public static final int client_ClientInteract_event_name_adjust_for_low_light = 215;

  public static final int client_ClientInteract_event_name_adjust_for_low_light_options = 216;

  public static final int client_ClientInteract_event_name_advanced = 221;

  public static final int client_ClientInteract_event_name_age_not_allowed_page_displayed = 276;

  public static final int client_ClientInteract_event_name_age_verification_page_displayed = 274;

  /**
   * all is 300, next to more_options at 301 and mark_all_as_read at 302, not among the low
   * single-word codes such as always at 8.
   */
  public static final int client_ClientInteract_event_name_all = 300;

  public static final int client_ClientInteract_event_name_always = 8;

  public static final int client_ClientInteract_event_name_always_display_participant_name_on_their_videos = 218;

  public static final int client_ClientInteract_event_name_always_show_video_preview_dialog_when_joining_a_video_metting = 224;

  /**
   * annual_plan_selected is 102, one above monthly_plan_selected at 101. The two plan choices are
   * adjacent even though they sit far apart in the file.
   */
  public static final int client_ClientInteract_event_name_annual_plan_selected = 102;

  /**
   * Each provider's sign-in entry (apple 269, google 270, facebook 271) has a sign-up entry
   * exactly 10 higher (279, 280, 281). The offset holds only for these three; email_sign_in is 264
   * and email_sign_up is 278, a gap of 14.
   */
  public static final int client_ClientInteract_event_name_apple_sign_in_entry = 269;

  public static final int client_ClientInteract_event_name_apple_sign_up_entry = 279;

  public static final int client_ClientInteract_event_name_apply_to_all_future_meetings = 259;

  public static final int client_ClientInteract_event_name_apps = 9;

  public static final int client_ClientInteract_event_name_apps_tab = 10;

  public static final int client_ClientInteract_event_name_automatically_adjust_microphone_volume = 237;

  public static final int client_ClientInteract_event_name_automatically_join_computer_audio_when_joining_a_meeting = 241;

  public static final int client_ClientInteract_event_name_available = 11;

  public static final int client_ClientInteract_event_name_avatars = 12;

  public static final int client_ClientInteract_event_name_away = 13;

  public static final int client_ClientInteract_event_name_back_clicked = 315;

  public static final int client_ClientInteract_event_name_back_in_chat = 14;

  public static final int client_ClientInteract_event_name_back_to_meeting = 15;

  public static final int client_ClientInteract_event_name_background_and_effects = 231;

  public static final int client_ClientInteract_event_name_blind_transfer = 16;

  public static final int client_ClientInteract_event_name_block_contact = 17;

  public static final int client_ClientInteract_event_name_bots = 18;

  /**
   * calendar is 20 and calendar_side_bar is 19, so the side bar code comes before the plain
   * calendar code numerically, while calendar_tab follows at 21.
   */
  public static final int client_ClientInteract_event_name_calendar = 20;

  /**
   * The calendar onboarding codes run 327 page displayed, 328 connect_google_clicked, 329
   * connect_microsoft_clicked and 330 complete page displayed, four consecutive values spread
   * across this list.
   */
  public static final int client_ClientInteract_event_name_calendar_onboarding_complete_page_displayed = 330;

  public static final int client_ClientInteract_event_name_calendar_onboarding_page_displayed = 327;

  public static final int client_ClientInteract_event_name_calendar_side_bar = 19;

  public static final int client_ClientInteract_event_name_calendar_tab = 21;

  public static final int client_ClientInteract_event_name_call = 22;

  /**
   * call_queue_off is 23 and call_queue_on is 24. receive_queue_calls_off and _on repeat this
   * off-then-on order at 131 and 132.
   */
  public static final int client_ClientInteract_event_name_call_queue_off = 23;

  public static final int client_ClientInteract_event_name_call_queue_on = 24;

  public static final int client_ClientInteract_event_name_camera = 209;

  public static final int client_ClientInteract_event_name_cancel = 25;

  public static final int client_ClientInteract_event_name_cancel_clicked = 324;

  public static final int client_ClientInteract_event_name_change_avatars = 26;

  public static final int client_ClientInteract_event_name_change_eyebrows_color = 27;

  public static final int client_ClientInteract_event_name_change_eyebrows_opacity = 28;

  public static final int client_ClientInteract_event_name_change_eyebrows_shape = 29;

  public static final int client_ClientInteract_event_name_change_lip_color = 30;

  public static final int client_ClientInteract_event_name_change_lip_opacity = 31;

  public static final int client_ClientInteract_event_name_change_moustache_beard_color = 32;

  public static final int client_ClientInteract_event_name_change_moustache_beard_opacity = 33;

  public static final int client_ClientInteract_event_name_change_moustache_beard_shape = 34;

  public static final int client_ClientInteract_event_name_change_profile_clicked = 323;

  /**
   * The change-tab prompt triple runs clicked 35, closed 36, displayed 37. This is alphabetical,
   * unlike the banner and dialog groups later in the list, where displayed comes first.
   */
  public static final int client_ClientInteract_event_name_change_tab_prompt_clicked = 35;

  public static final int client_ClientInteract_event_name_change_tab_prompt_closed = 36;

  public static final int client_ClientInteract_event_name_change_tab_prompt_displayed = 37;

  public static final int client_ClientInteract_event_name_change_video_filters = 38;

  public static final int client_ClientInteract_event_name_change_virtual_background = 39;

  /**
   * At 266, this sits among the sign-in codes (264 to 271), not among the other change_ codes,
   * which hold 26 to 39.
   */
  public static final int client_ClientInteract_event_name_change_zoom_cloud = 266;

  public static final int client_ClientInteract_event_name_channel_details = 40;

  public static final int client_ClientInteract_event_name_channels = 41;

  public static final int client_ClientInteract_event_name_chat = 42;

  public static final int client_ClientInteract_event_name_chat_notification_clicked = 291;

  public static final int client_ClientInteract_event_name_chat_tab = 43;

  public static final int client_ClientInteract_event_name_check_for_updates = 44;

  public static final int client_ClientInteract_event_name_clear_chat_history = 45;

  public static final int client_ClientInteract_event_name_close = 46;

  public static final int client_ClientInteract_event_name_confirm = 47;

  /**
   * Congratulations onboarding uses 331 for clicked and 333 for displayed. lets_go_clicked fills
   * 332 between them, so the group is not ordered displayed-first.
   */
  public static final int client_ClientInteract_event_name_congratulations_onboarding_page_clicked = 331;

  public static final int client_ClientInteract_event_name_congratulations_onboarding_page_displayed = 333;

  public static final int client_ClientInteract_event_name_connect_google_clicked = 328;

  public static final int client_ClientInteract_event_name_connect_microsoft_clicked = 329;

  public static final int client_ClientInteract_event_name_contact_center = 48;

  public static final int client_ClientInteract_event_name_contact_details = 49;

  public static final int client_ClientInteract_event_name_contacts = 50;

  public static final int client_ClientInteract_event_name_contacts_tab = 51;

  public static final int client_ClientInteract_event_name_copy_invitation = 52;

  public static final int client_ClientInteract_event_name_copy_link_to_channel = 53;

  public static final int client_ClientInteract_event_name_copy_to_group = 54;

  public static final int client_ClientInteract_event_name_create_contact_group = 55;

  public static final int client_ClientInteract_event_name_create_iphone_contact = 56;

  public static final int client_ClientInteract_event_name_create_new_channel = 57;

  public static final int client_ClientInteract_event_name_custom = 58;

  /**
   * 59 sits between custom at 58 and delete_contact at 60. These alphabetically adjacent names
   * also have consecutive codes.
   */
  public static final int client_ClientInteract_event_name_default_call_in_country_or_region = 59;

  public static final int client_ClientInteract_event_name_delete_contact = 60;

  public static final int client_ClientInteract_event_name_delete_meeting = 61;

  public static final int client_ClientInteract_event_name_dial = 62;

  public static final int client_ClientInteract_event_name_direct_messages = 295;

  public static final int client_ClientInteract_event_name_display_name = 63;

  public static final int client_ClientInteract_event_name_display_note = 64;

  /**
   * dnd is 65, next to display_note at 64 and edit at 66. This is one of the stretches where name
   * order and value order agree.
   */
  public static final int client_ClientInteract_event_name_dnd = 65;

  public static final int client_ClientInteract_event_name_edit = 66;

  public static final int client_ClientInteract_event_name_edit_invitation = 67;

  public static final int client_ClientInteract_event_name_edit_profile_page_displayed = 322;

  public static final int client_ClientInteract_event_name_edit_profile_picture_clicked = 326;

  /**
   * edu_activate is 288, one above activate at 287 and two above activation_page_displayed at 286.
   */
  public static final int client_ClientInteract_event_name_edu_activate = 288;

  public static final int client_ClientInteract_event_name_email = 68;

  public static final int client_ClientInteract_event_name_email_sign_in = 264;

  public static final int client_ClientInteract_event_name_email_sign_up = 278;

  public static final int client_ClientInteract_event_name_email_tab = 69;

  public static final int client_ClientInteract_event_name_email_verification_page_displayed = 289;

  public static final int client_ClientInteract_event_name_enable_stop_incoming_video_feature = 227;

  public static final int client_ClientInteract_event_name_facebook_sign_in_entry = 271;

  public static final int client_ClientInteract_event_name_facebook_sign_up_entry = 281;

  public static final int client_ClientInteract_event_name_forgot_password = 267;

  public static final int client_ClientInteract_event_name_forward_in_chat = 70;

  public static final int client_ClientInteract_event_name_general = 71;

  public static final int client_ClientInteract_event_name_get_started_clicked = 313;

  public static final int client_ClientInteract_event_name_google_sign_in_entry = 270;

  public static final int client_ClientInteract_event_name_google_sign_up_entry = 280;

  public static final int client_ClientInteract_event_name_great = 72;

  public static final int client_ClientInteract_event_name_had_issues = 73;

  /**
   * hd is 211, within the run that starts at camera 209 and original_ratio 210 and continues with
   * mirror_my_video 212.
   */
  public static final int client_ClientInteract_event_name_hd = 211;

  public static final int client_ClientInteract_event_name_help_center = 74;

  public static final int client_ClientInteract_event_name_hide = 75;

  /**
   * This code and hide_nonvideo_participants two fields down have near-identical names but
   * different values, 219 and 225. Choosing one over the other changes the number that is passed
   * on.
   */
  public static final int client_ClientInteract_event_name_hide_non_video_participants = 219;

  public static final int client_ClientInteract_event_name_hide_nonvideo_participants = 225;

  public static final int client_ClientInteract_event_name_hide_self_view = 226;

  public static final int client_ClientInteract_event_name_history = 76;

  public static final int client_ClientInteract_event_name_history_tab = 77;

  public static final int client_ClientInteract_event_name_home = 78;

  public static final int client_ClientInteract_event_name_home_tab = 79;

  /**
   * The hour codes take 80 to 84 in order of increasing duration: hour_1 80, hour_2 81, hour_4 82,
   * hour_8 83, hour_24 84. By name, hour_24 is listed before hour_4, and the code is not the
   * number of hours; hour_24 is 84, not 24.
   */
  public static final int client_ClientInteract_event_name_hour_1 = 80;

  public static final int client_ClientInteract_event_name_hour_2 = 81;

  public static final int client_ClientInteract_event_name_hour_24 = 84;

  public static final int client_ClientInteract_event_name_hour_4 = 82;

  public static final int client_ClientInteract_event_name_hour_8 = 83;

  public static final int client_ClientInteract_event_name_i_have_a_green_screen = 258;

  /**
   * The in-client banner triple is displayed 186, clicked 187, closed 188. Here the displayed code
   * is the lowest, while the fields appear in clicked, closed, displayed order.
   */
  public static final int client_ClientInteract_event_name_inclient_banner_clicked = 187;

  public static final int client_ClientInteract_event_name_inclient_banner_closed = 188;

  public static final int client_ClientInteract_event_name_inclient_banner_displayed = 186;

  /**
   * The in-client dialog group runs displayed 308, clicked_primary 309, clicked_secondary 310,
   * closed 311. It has two click codes where the banner groups have one.
   */
  public static final int client_ClientInteract_event_name_inclient_dialog_clicked_primary = 309;

  public static final int client_ClientInteract_event_name_inclient_dialog_clicked_secondary = 310;

  public static final int client_ClientInteract_event_name_inclient_dialog_closed = 311;

  public static final int client_ClientInteract_event_name_inclient_dialog_displayed = 308;

  /**
   * The in-meeting dialog mirrors the banner layout: displayed 194, clicked 195, closed 196.
   */
  public static final int client_ClientInteract_event_name_inmeeting_dialog_clicked = 195;

  public static final int client_ClientInteract_event_name_inmeeting_dialog_closed = 196;

  public static final int client_ClientInteract_event_name_inmeeting_dialog_displayed = 194;

  public static final int client_ClientInteract_event_name_input_text = 85;

  public static final int client_ClientInteract_event_name_instructions_onboarding_page_displayed = 312;

  public static final int client_ClientInteract_event_name_invite_to_meeting = 86;

  public static final int client_ClientInteract_event_name_invite_zoom_contact = 87;

  public static final int client_ClientInteract_event_name_join = 88;

  public static final int client_ClientInteract_event_name_join_a_meeting_entry = 261;

  public static final int client_ClientInteract_event_name_join_a_meeting_modal_displayed = 273;

  public static final int client_ClientInteract_event_name_join_channel = 89;

  public static final int client_ClientInteract_event_name_join_from_room = 90;

  public static final int client_ClientInteract_event_name_join_meeting = 91;

  public static final int client_ClientInteract_event_name_join_tab = 92;

  public static final int client_ClientInteract_event_name_leave_channel = 93;

  public static final int client_ClientInteract_event_name_lets_go_clicked = 332;

  public static final int client_ClientInteract_event_name_licenses = 94;

  /**
   * 251 and the _options code at 252 are adjacent, like the low-light pair at 215 and 216.
   */
  public static final int client_ClientInteract_event_name_limit_your_screen_share_to_fps = 251;

  public static final int client_ClientInteract_event_name_limit_your_screen_share_to_fps_options = 252;

  public static final int client_ClientInteract_event_name_manage_apps = 95;

  public static final int client_ClientInteract_event_name_manage_notifications_clicked = 316;

  public static final int client_ClientInteract_event_name_mark_all_as_read = 302;

  /**
   * Every other code in the interface is below 344, and the highest event code is 343. A bound
   * check such as value < 344 therefore admits every other field here.
   */
  public static final int client_ClientInteract_event_name_max_value_ = 344;

  /**
   * This code and the next field have near-identical names but distinct values, 220 and 222. They
   * are separate codes, not aliases.
   */
  public static final int client_ClientInteract_event_name_maximum_pariticipants_displayed_per_screen_in_gallery_view = 220;

  public static final int client_ClientInteract_event_name_maximum_participants_displayed_per_screen_in_gallary_view = 222;

  public static final int client_ClientInteract_event_name_meeting_displayed = 97;

  public static final int client_ClientInteract_event_name_meetings = 96;

  public static final int client_ClientInteract_event_name_meetings_notification_clicked = 293;

  public static final int client_ClientInteract_event_name_meetings_tab = 98;

  public static final int client_ClientInteract_event_name_mentions = 296;

  public static final int client_ClientInteract_event_name_mic_options = 232;

  public static final int client_ClientInteract_event_name_minimize = 99;

  public static final int client_ClientInteract_event_name_mirror_my_video = 212;

  public static final int client_ClientInteract_event_name_missed_calls = 297;

  public static final int client_ClientInteract_event_name_mkt_push_notifcation_clicked = 334;

  /**
   * monthly_plan_selected is 101, directly below annual_plan_selected at 102.
   */
  public static final int client_ClientInteract_event_name_monthly_plan_selected = 101;

  public static final int client_ClientInteract_event_name_more = 103;

  public static final int client_ClientInteract_event_name_more_options = 301;

  public static final int client_ClientInteract_event_name_more_tab_banner_displayed = 100;

  public static final int client_ClientInteract_event_name_mute = 104;

  public static final int client_ClientInteract_event_name_mute_my_mic_when_joining_a_meeting = 242;

  public static final int client_ClientInteract_event_name_my_profile = 105;

  public static final int client_ClientInteract_event_name_name_number = 106;

  public static final int client_ClientInteract_event_name_new_group = 107;

  public static final int client_ClientInteract_event_name_new_meeting = 108;

  public static final int client_ClientInteract_event_name_new_meeting_tab = 109;

  public static final int client_ClientInteract_event_name_new_message = 110;

  public static final int client_ClientInteract_event_name_next_clicked = 318;

  /**
   * Zero is Java's default value for an int field or array element that was never assigned, so
   * such a slot reads as this code rather than as any named event.
   */
  public static final int client_ClientInteract_event_name_not_set_ = 0;

  public static final int client_ClientInteract_event_name_notifications_onboarding_page_displayed = 314;

  public static final int client_ClientInteract_event_name_notify_when_available = 111;

  public static final int client_ClientInteract_event_name_off = 112;

  public static final int client_ClientInteract_event_name_office = 113;

  public static final int client_ClientInteract_event_name_open_gmail = 283;

  public static final int client_ClientInteract_event_name_open_outlook = 284;

  public static final int client_ClientInteract_event_name_optimize_video_quality_with_denoise = 230;

  public static final int client_ClientInteract_event_name_original_ratio = 210;

  public static final int client_ClientInteract_event_name_pair_zoom_room = 114;

  public static final int client_ClientInteract_event_name_personal_link_name = 115;

  public static final int client_ClientInteract_event_name_personal_meeting_id_pmi = 116;

  public static final int client_ClientInteract_event_name_personal_note = 117;

  public static final int client_ClientInteract_event_name_phone = 119;

  public static final int client_ClientInteract_event_name_phone_call = 120;

  public static final int client_ClientInteract_event_name_phone_notification_clicked = 292;

  public static final int client_ClientInteract_event_name_phone_tab = 121;

  public static final int client_ClientInteract_event_name_plan_messaging_screen_displayed = 118;

  public static final int client_ClientInteract_event_name_play = 122;

  public static final int client_ClientInteract_event_name_play_greeting = 123;

  public static final int client_ClientInteract_event_name_portrait_view = 124;

  /**
   * The post-schedule meeting prompt uses clicked 197, displayed 198, closed 199. Displayed is the
   * middle value here, not the lowest as in the banner and dialog groups.
   */
  public static final int client_ClientInteract_event_name_post_schedule_meeting_prompt_clicked = 197;

  public static final int client_ClientInteract_event_name_post_schedule_meeting_prompt_closed = 199;

  public static final int client_ClientInteract_event_name_post_schedule_meeting_prompt_displayed = 198;

  /**
   * The post-meeting dialog is displayed 200, clicked 201, closed 202. Its sign-up follow-ups sit
   * much later: signup_page_displayed 304, signup_closed 305, sign_up_clicked 306, sign_in_clicked
   * 307.
   */
  public static final int client_ClientInteract_event_name_postmeeting_dialog_clicked = 201;

  public static final int client_ClientInteract_event_name_postmeeting_dialog_closed = 202;

  public static final int client_ClientInteract_event_name_postmeeting_dialog_displayed = 200;

  public static final int client_ClientInteract_event_name_postmeeting_dialog_sign_in_clicked = 307;

  public static final int client_ClientInteract_event_name_postmeeting_dialog_sign_up_clicked = 306;

  public static final int client_ClientInteract_event_name_postmeeting_dialog_signup_closed = 305;

  public static final int client_ClientInteract_event_name_postmeeting_dialog_signup_page_displayed = 304;

  public static final int client_ClientInteract_event_name_preferences = 126;

  public static final int client_ClientInteract_event_name_press_1 = 125;

  public static final int client_ClientInteract_event_name_press_and_hold_space_key_to_temporarily_unmute = 240;

  /**
   * The pro modal spans 203 displayed, 204 upgrade_clicked, 205 all_plans_clicked, 206 closed. It
   * has two distinct click codes before the close code.
   */
  public static final int client_ClientInteract_event_name_pro_modal_all_plans_clicked = 205;

  public static final int client_ClientInteract_event_name_pro_modal_closed = 206;

  public static final int client_ClientInteract_event_name_pro_modal_displayed = 203;

  public static final int client_ClientInteract_event_name_pro_modal_upgrade_clicked = 204;

  /**
   * Pro upgrade onboarding runs displayed 335, continue_clicked 336, not_now_clicked 337, so both
   * button codes follow the page code.
   */
  public static final int client_ClientInteract_event_name_pro_upgrade_onboarding_continue_clicked = 336;

  public static final int client_ClientInteract_event_name_pro_upgrade_onboarding_not_now_clicked = 337;

  public static final int client_ClientInteract_event_name_pro_upgrade_onboarding_page_displayed = 335;

  /**
   * The profile menu banner has only two codes, displayed 207 and clicked 208. No closed code is
   * defined for it.
   */
  public static final int client_ClientInteract_event_name_profile_menu_banner_clicked = 208;

  public static final int client_ClientInteract_event_name_profile_menu_banner_displayed = 207;

  public static final int client_ClientInteract_event_name_profile_onboarding_page_displayed = 319;

  public static final int client_ClientInteract_event_name_profile_photo = 127;

  public static final int client_ClientInteract_event_name_profile_tab = 128;

  public static final int client_ClientInteract_event_name_pstn_calls = 129;

  public static final int client_ClientInteract_event_name_push_notifications = 130;

  /**
   * Reactivation prompt codes are page displayed 338, clicked 339, closed 340, directly followed
   * by the switch-to-annual triple at 341 to 343.
   */
  public static final int client_ClientInteract_event_name_reactivation_prompt_clicked = 339;

  public static final int client_ClientInteract_event_name_reactivation_prompt_closed = 340;

  public static final int client_ClientInteract_event_name_reactivation_prompt_page_displayed = 338;

  /**
   * Off is 131 and on is 132, the same off-then-on order as call_queue_off and call_queue_on at 23
   * and 24.
   */
  public static final int client_ClientInteract_event_name_receive_queue_calls_off = 131;

  public static final int client_ClientInteract_event_name_receive_queue_calls_on = 132;

  public static final int client_ClientInteract_event_name_refresh = 133;

  public static final int client_ClientInteract_event_name_remote = 134;

  public static final int client_ClientInteract_event_name_remove = 135;

  public static final int client_ClientInteract_event_name_remove_note = 136;

  public static final int client_ClientInteract_event_name_reply = 137;

  public static final int client_ClientInteract_event_name_report_problem = 138;

  public static final int client_ClientInteract_event_name_resend_code = 285;

  public static final int client_ClientInteract_event_name_reset = 139;

  public static final int client_ClientInteract_event_name_reset_to_default = 140;

  public static final int client_ClientInteract_event_name_room_reservation = 141;

  public static final int client_ClientInteract_event_name_rotate = 142;

  /**
   * save is 303 and save_clicked is 325. These are two separate codes whose values are 22 apart.
   */
  public static final int client_ClientInteract_event_name_save = 303;

  public static final int client_ClientInteract_event_name_save_clicked = 325;

  public static final int client_ClientInteract_event_name_scale_to_fit_shared_content_to_zoom_window = 245;

  public static final int client_ClientInteract_event_name_schedule = 143;

  public static final int client_ClientInteract_event_name_schedule_meeting = 144;

  /**
   * Schedule meeting banner codes are not contiguous: displayed 191, clicked 192, but closed is
   * 145, listed between them. No fixed offset maps one banner event to another.
   */
  public static final int client_ClientInteract_event_name_schedule_meeting_banner_clicked = 192;

  public static final int client_ClientInteract_event_name_schedule_meeting_banner_closed = 145;

  public static final int client_ClientInteract_event_name_schedule_meeting_banner_displayed = 191;

  public static final int client_ClientInteract_event_name_schedule_tab = 146;

  public static final int client_ClientInteract_event_name_screen_capture_mode = 250;

  public static final int client_ClientInteract_event_name_screen_displayed_home_tab = 272;

  public static final int client_ClientInteract_event_name_search_bar = 147;

  public static final int client_ClientInteract_event_name_see_myself_as_the_active_speaker_while_speaking = 228;

  public static final int client_ClientInteract_event_name_send_invitation = 148;

  public static final int client_ClientInteract_event_name_settings = 149;

  public static final int client_ClientInteract_event_name_settings_tab = 150;

  /**
   * The settings top banner is displayed 189 and clicked 190, like the profile menu banner pair at
   * 207 and 208.
   */
  public static final int client_ClientInteract_event_name_settings_top_banner_clicked = 190;

  public static final int client_ClientInteract_event_name_settings_top_banner_displayed = 189;

  public static final int client_ClientInteract_event_name_share_applications = 247;

  public static final int client_ClientInteract_event_name_share_screen = 151;

  public static final int client_ClientInteract_event_name_share_screen_tab = 152;

  public static final int client_ClientInteract_event_name_share_selected_app_window_only = 254;

  public static final int client_ClientInteract_event_name_show = 153;

  public static final int client_ClientInteract_event_name_show_green_border_around_the_shared_content = 253;

  public static final int client_ClientInteract_event_name_show_inmeeting_option_to_enable_original_sound = 239;

  public static final int client_ClientInteract_event_name_show_my_zoom_windows_to_other_participants_when_i_am_screen_sharing = 257;

  /**
   * show_unread_count is 154, but its counterpart unshow_unread_count is 170, not 155.
   */
  public static final int client_ClientInteract_event_name_show_unread_count = 154;

  public static final int client_ClientInteract_event_name_sidebyside_mode = 246;

  public static final int client_ClientInteract_event_name_sign_in_entry = 262;

  public static final int client_ClientInteract_event_name_sign_in_page_displayed = 263;

  public static final int client_ClientInteract_event_name_sign_out = 155;

  public static final int client_ClientInteract_event_name_sign_up_entry = 265;

  public static final int client_ClientInteract_event_name_sign_up_page_displayed = 277;

  public static final int client_ClientInteract_event_name_siri_shortcuts = 156;

  public static final int client_ClientInteract_event_name_skip_clicked = 317;

  public static final int client_ClientInteract_event_name_sms = 157;

  public static final int client_ClientInteract_event_name_speaker_options = 233;

  public static final int client_ClientInteract_event_name_sso_entry = 268;

  public static final int client_ClientInteract_event_name_start = 158;

  public static final int client_ClientInteract_event_name_start_forward_calls = 159;

  public static final int client_ClientInteract_event_name_start_meeting = 160;

  /**
   * 193 falls between schedule_meeting_banner_clicked at 192 and inmeeting_dialog_displayed at
   * 194.
   */
  public static final int client_ClientInteract_event_name_start_pro_plan_free_trail = 193;

  public static final int client_ClientInteract_event_name_status = 161;

  public static final int client_ClientInteract_event_name_stop_my_video_when_joining_a_meeting = 223;

  public static final int client_ClientInteract_event_name_studio_effects = 162;

  public static final int client_ClientInteract_event_name_suppress_background_noise = 236;

  public static final int client_ClientInteract_event_name_switch_account = 163;

  /**
   * The switch-to-annual prompt uses page displayed 341, clicked 342, closed 343. 343 is the
   * highest event code, one below max_value_.
   */
  public static final int client_ClientInteract_event_name_switch_to_annual_prompt_clicked = 342;

  public static final int client_ClientInteract_event_name_switch_to_annual_prompt_closed = 343;

  public static final int client_ClientInteract_event_name_switch_to_annual_prompt_page_displayed = 341;

  public static final int client_ClientInteract_event_name_sync_buttons_on_headset = 243;

  public static final int client_ClientInteract_event_name_team_chat = 164;

  public static final int client_ClientInteract_event_name_test_mic = 234;

  public static final int client_ClientInteract_event_name_test_speaker = 235;

  public static final int client_ClientInteract_event_name_time_limit = 165;

  /**
   * touch_up_my_appearance 213 and its _value code 214 are adjacent, like the low-light pair that
   * follows at 215 and 216.
   */
  public static final int client_ClientInteract_event_name_touch_up_my_appearance = 213;

  public static final int client_ClientInteract_event_name_touch_up_my_appearance_value = 214;

  public static final int client_ClientInteract_event_name_try_pro_plan = 166;

  public static final int client_ClientInteract_event_name_try_top_features = 167;

  public static final int client_ClientInteract_event_name_turn_off = 168;

  public static final int client_ClientInteract_event_name_unread = 299;

  public static final int client_ClientInteract_event_name_unshow_unread_count = 170;

  public static final int client_ClientInteract_event_name_unstar = 171;

  public static final int client_ClientInteract_event_name_update_display_name = 321;

  public static final int client_ClientInteract_event_name_upgrade_to_pro = 169;

  /**
   * The two hardware acceleration codes are far apart, 256 and 229, even though they sit on
   * neighbouring fields.
   */
  public static final int client_ClientInteract_event_name_use_hardware_acceleration_to_optimize_video_sharing = 256;

  public static final int client_ClientInteract_event_name_use_hardware_acceleratoin_for_receiving_video = 229;

  public static final int client_ClientInteract_event_name_use_separate_audio_device_to_play_ringtone_simultaneously = 238;

  public static final int client_ClientInteract_event_name_use_tcp_connection_for_screen_sharing = 255;

  public static final int client_ClientInteract_event_name_verify_age = 275;

  public static final int client_ClientInteract_event_name_verify_email = 282;

  public static final int client_ClientInteract_event_name_video_filters = 172;

  public static final int client_ClientInteract_event_name_view = 173;

  public static final int client_ClientInteract_event_name_view_messages = 174;

  public static final int client_ClientInteract_event_name_view_tab = 175;

  public static final int client_ClientInteract_event_name_virtual_backgrounds = 176;

  public static final int client_ClientInteract_event_name_voicemail = 177;

  public static final int client_ClientInteract_event_name_voicemail_transfer = 178;

  public static final int client_ClientInteract_event_name_voicemail_videomail = 179;

  public static final int client_ClientInteract_event_name_voicemails = 298;

  public static final int client_ClientInteract_event_name_warm_transfer = 180;

  public static final int client_ClientInteract_event_name_web_profile = 181;

  public static final int client_ClientInteract_event_name_welcome_page_displayed = 260;

  /**
   * These two neighbours are reversed in value: this field is 249 and the next field is 248.
   */
  public static final int client_ClientInteract_event_name_when_i_share_directly_to_a_zoom_room = 249;

  public static final int client_ClientInteract_event_name_when_i_share_my_screen_in_a_meeting = 248;

  public static final int client_ClientInteract_event_name_when_my_video_is_off = 217;

  public static final int client_ClientInteract_event_name_whiteboard = 182;

  public static final int client_ClientInteract_event_name_whiteboard_notification_clicked = 294;

  public static final int client_ClientInteract_event_name_whiteboard_tab = 183;

  /**
   * 244 falls among the screen sharing options, next to scale_to_fit_shared_content at 245.
   */
  public static final int client_ClientInteract_event_name_window_size_when_screen_sharing = 244;

  public static final int client_ClientInteract_event_name_work_location = 184;

  /**
   * This field is last by name but not highest by value: it is 185, just below
   * inclient_banner_displayed at 186.
   */
  public static final int client_ClientInteract_event_name_zoom_iq = 185;
}
