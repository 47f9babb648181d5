package com.obtara.jaypeeHD;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class anim {
    public static int image_pop_in=0x7f010019;
    private anim() {}

  }
  public static final class color {
    public static int cdv_splashscreen_background=0x7f060033;
    public static int colorAccent=0x7f060034;
    public static int colorPrimary=0x7f060035;
    public static int colorPrimaryDark=0x7f060036;
    public static int green=0x7f06004c;
    public static int light=0x7f06004f;
    public static int red=0x7f060068;
    private color() {}

  }
  public static final class drawable {
    public static int accept_btn=0x7f08004f;
    public static int decline_btn=0x7f08006d;
    public static int gradient=0x7f080071;
    public static int gradient_background=0x7f080072;
    public static int grid_background=0x7f080073;
    public static int ic_action_discard_dark=0x7f080074;
    public static int ic_action_discard_light=0x7f080075;
    public static int ic_action_done_dark=0x7f080076;
    public static int ic_action_done_light=0x7f080077;
    public static int ic_action_next_item=0x7f080078;
    public static int ic_action_previous_item=0x7f080079;
    public static int ic_action_remove=0x7f08007a;
    public static int ic_cdv_splashscreen=0x7f080081;
    public static int ic_launcher=0x7f080082;
    public static int ic_notification=0x7f080083;
    public static int ic_volume_off=0x7f080085;
    public static int image_bg=0x7f080087;
    public static int loading_icon=0x7f080089;
    public static int logo=0x7f08008a;
    public static int logo1=0x7f08008b;
    public static int logo_enviro=0x7f08008c;
    public static int logo_ism=0x7f08008d;
    public static int visitor=0x7f0800a0;
    private drawable() {}

  }
  public static final class id {
    public static int actionbar_discard=0x7f090039;
    public static int actionbar_discard_textview=0x7f09003a;
    public static int actionbar_done=0x7f09003b;
    public static int actionbar_done_textview=0x7f09003c;
    public static int btnAccept=0x7f090054;
    public static int btnDecline=0x7f090055;
    public static int gridview=0x7f09007d;
    public static int iconImageView=0x7f090086;
    public static int imageView=0x7f09008b;
    public static int notificationButton=0x7f0900a6;
    public static int textView=0x7f0900fb;
    public static int title=0x7f0900fe;
    public static int visitTime=0x7f09010f;
    private id() {}

  }
  public static final class layout {
    public static int actionbar_custom_view_done_discard=0x7f0c001c;
    public static int actionbar_discard_button=0x7f0c001d;
    public static int actionbar_done_button=0x7f0c001e;
    public static int activity_notification=0x7f0c001f;
    public static int ic_notification=0x7f0c0029;
    public static int multiselectorgrid=0x7f0c002c;
    private layout() {}

  }
  public static final class mipmap {
    public static int ic_launcher=0x7f0e0000;
    public static int ic_launcher_round=0x7f0e0001;
    public static int ic_roung=0x7f0e0002;
    private mipmap() {}

  }
  public static final class raw {
    public static int dec1=0x7f0f0002;
    public static int dec12=0x7f0f0003;
    public static int dec6=0x7f0f0004;
    public static int inc1=0x7f0f0005;
    public static int inc2=0x7f0f0006;
    public static int panic=0x7f0f0007;
    private raw() {}

  }
  public static final class string {
    public static int accept=0x7f10001b;
    public static int activity_name=0x7f10001c;
    public static int app_name=0x7f10001e;
    public static int discard=0x7f100058;
    public static int done=0x7f100059;
    public static int error_database=0x7f10005a;
    public static int free_version_label=0x7f10005f;
    public static int launcher_name=0x7f100067;
    public static int max_count_photos_message=0x7f10006c;
    public static int max_count_photos_title=0x7f10006d;
    public static int multi_app_name=0x7f10008e;
    public static int multi_image_picker_processing_images_message=0x7f10008f;
    public static int multi_image_picker_processing_images_title=0x7f100090;
    public static int ok=0x7f100093;
    public static int reject=0x7f1000c0;
    public static int requesting_thumbnails=0x7f1000c1;
    public static int silent_ring=0x7f1000cf;
    public static int visitor=0x7f1000d1;
    public static int visitor_image=0x7f1000d2;
    public static int visitor_info=0x7f1000d3;
    private string() {}

  }
  public static final class style {
    public static int AppTheme=0x7f110005;
    public static int MyTheme=0x7f1100ae;
    public static int Theme_App_SplashScreen=0x7f110109;
    private style() {}

  }
  public static final class xml {
    public static int camera_provider_paths=0x7f130000;
    public static int cdv_core_file_provider_paths=0x7f130001;
    public static int config=0x7f130002;
    public static int sharing_paths=0x7f130005;
    private xml() {}

  }
}
