package com.rt.printerlibrary.enumerate;

/** On, off or left as the printer has it. */
public enum SettingEnum {
    Enable, Disable, NoSetting
}
