// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** On, off or left as the printer has it. */
public enum SettingEnum {
    Enable, Disable, NoSetting
}
