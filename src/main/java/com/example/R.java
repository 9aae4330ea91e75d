package com.example;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 0x7f020002;

    public static int ic_launcher_background = 0x7f020010;

    public static int purple_200 = 0x7f020013;

    public static int purple_500 = 0x7f020014;

    public static int purple_700 = 0x7f020015;

    public static int teal_200 = 0x7f020016;

    public static int teal_700 = 0x7f020017;

    public static int white = 0x7f02001a;

    private color() {
    }
  }

  public static final class drawable {
    public static int app_icon = 0x7f040001;

    public static int control_panel_app_icon_1789080312344 = 0x7f040015;

    public static int crypto_wallet_app_icon_1789080299969 = 0x7f040016;

    public static int fintech_crypto_vault_icon_1789079830139 = 0x7f040017;

    public static int ic_dashboard_app = 0x7f040020;

    public static int ic_launcher_background = 0x7f040021;

    public static int ic_launcher_dashboard_foreground = 0x7f040022;

    public static int ic_launcher_foreground = 0x7f040023;

    public static int ic_launcher_wallet_foreground = 0x7f040024;

    public static int ic_wallet_app = 0x7f040025;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f080000;

    public static int ic_launcher_dashboard = 0x7f080001;

    public static int ic_launcher_dashboard_foreground = 0x7f080002;

    public static int ic_launcher_dashboard_round = 0x7f080003;

    public static int ic_launcher_round = 0x7f080004;

    public static int ic_launcher_wallet = 0x7f080005;

    public static int ic_launcher_wallet_foreground = 0x7f080006;

    public static int ic_launcher_wallet_round = 0x7f080007;

    private mipmap() {
    }
  }

  public static final class string {
    public static int action_cancel = 0x7f0a0000;

    public static int action_confirm = 0x7f0a0001;

    public static int action_deposit = 0x7f0a0002;

    public static int action_save = 0x7f0a0003;

    public static int action_transfer = 0x7f0a0004;

    public static int action_withdraw = 0x7f0a0005;

    public static int app_name = 0x7f0a0007;

    public static int nav_activity = 0x7f0a0061;

    public static int nav_cards = 0x7f0a0062;

    public static int nav_home = 0x7f0a0063;

    public static int nav_settings = 0x7f0a0064;

    public static int security_tunnel_active = 0x7f0a0069;

    public static int title_agent_app = 0x7f0a0072;

    public static int title_control_app = 0x7f0a0073;

    public static int title_wallet_app = 0x7f0a0074;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_MyApplication = 0x7f0b000a;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 0x7f0d0000;

    public static int data_extraction_rules = 0x7f0d0001;

    public static int file_paths = 0x7f0d0002;

    private xml() {
    }
  }
}
