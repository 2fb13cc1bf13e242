/*
 * Runs one print job on a background thread against the owning driver's device hub. It checks the
 * connection and a security-module feature flag, then reads the printer status and, only when it
 * is NORMAL, walks the content one newline-terminated line at a time. Ordinary lines collect in a
 * text buffer that is flushed before it would reach 500 GBK bytes. Lines containing *pause flush
 * the buffer and hand a delay string to the driver, and lines containing *image with a data:
 * payload are decoded, scaled and sent as byte rows. Outcomes go to owner.postPrintResult, usually
 * with a message on the device LCD.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.printer.sdk.ModuleType;
import com.printer.sdk.module.common.lcd.LcdModule;
import com.printer.sdk.module.common.printer.PrintResult;
import com.printer.sdk.module.common.printer.PrinterModule;
import com.printer.sdk.module.common.printer.PrinterStatus;
import com.printer.sdk.module.common.security.SecurityModule;
import com.printer.sdk.util.ByteUtils;

import java.util.concurrent.TimeUnit;

/**
 * Print Task logic
 */
public class PrintTask implements Runnable {
    /**
     * Driver that owns the device connection and hub, receives the outcome, and supplies the
     * bitmap helpers; run() also overwrites its securityData field.
     */
    final Me30Driver owner;
    /**
     * Text to print, made of lines ended by "\n"; a line may carry a *pause or *image command
     * instead of plain text.
     */
    final String content;

    /**
     * Only stores its arguments; nothing touches the device until run() is called.
     */
    public PrintTask(Me30Driver owner, String content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        // Starts as BUSY so the failure message in the image branch has a status to show even
        // before the printer was queried.
        PrinterStatus status = PrinterStatus.BUSY;
        // If the device is not connected or the hub is null, only notifyDisconnected is called and
        // no print result is posted.
        try {
            // 执行打印任务
            if (owner.isDeviceConnected() && null != owner.deviceHub) {
                // Device info is fetched again on every run and kept on the owner, so other users
                // of owner.securityData see the latest value.
                SecurityModule security = (SecurityModule) owner.deviceHub.getModule(ModuleType.COMMON_SECURITY);
                owner.securityData = security.getDeviceInfo();

                // 检查安全模块是否支持打印功能
                if (!owner.isFeatureSupported(7, owner.securityData.getSupportedFeatures())) {
                    // Feature code 7 must be present in the supported-feature list; otherwise the
                    // job ends here without touching the printer or LCD.
                    owner.postPrintResult(PrintInfoResult.NOT_SUPPORTED);
                } else {
                    PrinterModule printer = (PrinterModule) owner.deviceHub.getModule(ModuleType.COMMON_PRINTER);
                    // init() runs before getStatus(), so the status used to choose the branch
                    // below is read after initialisation.
                    printer.init();
                    status = printer.getStatus();

                    LcdModule lcd = (LcdModule) owner.deviceHub.getModule(ModuleType.COMMON_LCD);
                    // The label lets every failure path leave the whole switch with one break,
                    // which skips the final status check and the success report after the loop.
                    printing:
                    switch (status) {
                        case NORMAL: {
                            // Working copy that shrinks as lines are consumed; the content field
                            // itself is left unchanged.
                            String data = this.content;
                            //保存多次打印的数据
                            StringBuffer printContent = new StringBuffer();
                            PrintResult printResult;
                            // Keeps going while unread input or buffered, not yet printed text
                            // remains, so a final partial buffer still gets flushed. Example for
                            // "A\n*pause 5\nB": "A\n" is buffered, the pause line flushes "A\n"
                            // and passes "5" on, then "B" has no newline and is printed by the
                            // else branch, leaving both empty.
                            while (data.length() > 0 || printContent.toString().length() > 0) {
                                int len = data.length();
                                int index = data.indexOf("\n");
                                System.out.println("打印数据长度：" + len + "回车位置：" + index);
                                if (index != -1) {
                                    // The piece keeps its trailing newline, so buffered text stays
                                    // line-separated when it is sent to the printer.
                                    String pice = data.substring(0, index + 1);//一条指令
                                    System.out.println("打印指令：" + pice);
                                    data = data.substring(index + 1);
                                    // The marker may appear anywhere in the line, not only at its
                                    // start.
                                    int startIndex = pice.indexOf("*pause");
                                    if (startIndex != -1) {
                                        try {
                                            //打印*pause之前的全部内容
                                            System.out.println("缓存长度：" + printContent.length() + " 缓存数据：\n" + printContent.toString());
                                            // Text buffered before the pause is printed first, so
                                            // it comes out before the pause message is shown.
                                            printResult = printer.print(printContent.toString(), Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                            PrintInfoResult result = PrintInfoResult.OK;
                                            if (printResult != PrintResult.NORMAL) {
                                                result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;
                                                //打印失败
                                                lcd.clearScreen();
                                                if (result == PrintInfoResult.NO_PAPER) {
                                                    lcd.showMessage("\n      打印缺纸", 3);
                                                } else {
                                                    lcd.showMessage("\n      打印失败", 3);
                                                }
                                                owner.postPrintResult(result);
                                                break printing;
                                            } else {
                                                System.out.println("------------------------打印结果：" + printResult);
                                                // Cleared only after a NORMAL result, so the buffer
                                                // never holds text that has already been printed.
                                                printContent = new StringBuffer();
                                            }
                                        } catch (Exception e) {
                                            //打印失败
                                            lcd.clearScreen();
                                            lcd.showMessage("\n      打印失败", 3);
                                            e.printStackTrace();
                                            owner.postPrintResult(PrintInfoResult.FAIL);
                                            break printing;
                                        }
                                        // Skips the six characters of "*pause", drops the trailing
                                        // newline and removes spaces. For "*pause 5\n" this gives
                                        // substring(6, 8) = " 5", which becomes "5".
                                        String timeString = pice.substring(startIndex + 6, pice.length() - 1).replaceAll(" ", "");
                                        System.out.println(pice + "《《《《《暂停时间：" + timeString);
                                        owner.showPrintingMessage(timeString);
                                        // The pause line itself is never added to the print
                                        // buffer.
                                        continue;
                                    }
                                    int imageIndex = pice.indexOf("*image");
                                    System.out.println("<<是否是图片" + imageIndex);
                                    // An *image line without "data:" falls through to the
                                    // plain-text path below and is buffered as ordinary text.
                                    if (imageIndex != -1) {
                                        //获取宽和高
                                        int width, height;
                                        try {
                                            // Cuts everything before the marker, so the offsets 9
                                            // and the data: index below are measured from the
                                            // marker.
                                            pice = pice.substring(imageIndex);
                                            // 尺寸从第9个字符开始，格式为 宽*高
                                            String sizeString = pice.substring(9, pice.indexOf(" ", 9));
                                            // Splits the size text at its first '*'. For "384*200"
                                            // this gives width 384 and height 200. A missing '*',
                                            // a missing space after the size or a non-numeric part
                                            // throws, and the job is reported as FAIL.
                                            width = Integer.valueOf(sizeString.substring(0, sizeString.indexOf("*")));
                                            height = Integer.valueOf(sizeString.substring(sizeString.indexOf("*") + 1, sizeString.length()));
                                        } catch (Exception e) {
                                            //打印失败
                                            lcd.clearScreen();
                                            lcd.showMessage("\n      打印失败", 3);
                                            e.printStackTrace();
                                            owner.postPrintResult(PrintInfoResult.FAIL);
                                            break printing;
                                        }
                                        int bstrIndex = pice.indexOf("data:");
                                        if (bstrIndex != -1) {
                                            try {
                                                // 仅校验 data: 之后的前缀长度，越界时按打印失败处理
                                                pice.substring(bstrIndex + "data:".length(), bstrIndex + 12);
                                                printResult = PrintResult.NORMAL;
                                                // Flushes any buffered text first, so it prints
                                                // above the image; the NORMAL assignment just before
                                                // is overwritten at once.
                                                printResult = printer.print(printContent.toString(), Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                                PrintInfoResult result = PrintInfoResult.OK;
                                                if (printResult != PrintResult.NORMAL) {
                                                    result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;
                                                    lcd.clearScreen();
                                                    if (result == PrintInfoResult.NO_PAPER) {
                                                        lcd.showMessage("\n      打印缺纸", 3);
                                                    } else {
                                                        lcd.showMessage("\n      打印失败", 3);
                                                    }
                                                    owner.postPrintResult(result);
                                                    break printing;
                                                } else {
                                                    StringBuffer lineInfo = new StringBuffer();
                                                    // The payload starts 12 characters after the start
                                                    // of "data:" and stops before the trailing newline;
                                                    // startData is everything before that point and is
                                                    // printed as its own line ahead of the pixel rows.
                                                    String binaryData = pice.substring(bstrIndex + 12, pice.length() - 1);
                                                    String startData = pice.substring(0, bstrIndex + 12);
                                                    // Decodes Base64 without line-wrap handling. A
                                                    // payload that fails to decode or form a bitmap
                                                    // throws inside this try and ends in FAIL.
                                                    byte[] ime = Base64.decode(binaryData, Base64.NO_WRAP);
                                                    Bitmap bitmap = BitmapFactory.decodeByteArray(ime, 0, ime.length);
                                                    // Scaling uses the size parsed from the command;
                                                    // width is then re-read from the scaled bitmap, so
                                                    // the row-group size below follows the actual
                                                    // bitmap.
                                                    bitmap = owner.scaleBitmap(bitmap, width, height);
                                                    byte[][] imageData = owner.bitmapToBitArray(bitmap);
                                                    width = bitmap.getWidth();
                                                    int size = owner.bitShiftForPixel(width);
                                                    // lineInfo is a fresh, empty buffer, so this sends
                                                    // an empty string; only a NORMAL result lets the
                                                    // header line and the rows go out.
                                                    printResult = printer.print(lineInfo.toString(), Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                                    result = PrintInfoResult.OK;
                                                    if (printResult == PrintResult.NORMAL) {
                                                        printResult = printer.print(startData + "\n", Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                                        if (printResult == PrintResult.NORMAL) {
                                                            printContent = new StringBuffer();
                                                        } else {
                                                            result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;
                                                            if (result == PrintInfoResult.NO_PAPER) {
                                                                //打印失败
                                                                lcd.clearScreen();
                                                                lcd.showMessage("\n      打印缺纸", 3);
                                                            } else {
                                                                lcd.clearScreen();
                                                                lcd.showMessage("\n      打印失败", 3);
                                                            }
                                                            owner.postPrintResult(result);
                                                            break printing;
                                                        }
                                                        // Sends the rows in groups of size rows, each group
                                                        // followed by a newline. With 10 rows and size 4, r
                                                        // goes 0, 4, 8, 10, sending rows 0–3, 4–7 and 8–9.
                                                        for (int r = 0; r < imageData.length - 1; ) {
                                                            int bounds = Math.min(size, (imageData.length - r));
                                                            byte[] Lattice485 = new byte[0];
                                                            for (int m = r; m < (r + bounds); m++) {
                                                                Lattice485 = ByteUtils.concat(Lattice485, imageData[m]);
                                                            }
                                                            r = r + bounds;
                                                            Lattice485 = ByteUtils.concat(Lattice485, "\n".getBytes());
                                                            // Status is checked before each group; running out
                                                            // of paper here posts NO_PAPER without an LCD
                                                            // message.
                                                            status = printer.getStatus();
                                                            if (status == PrinterStatus.OUTOF_PAPER) {
                                                                owner.postPrintResult(PrintInfoResult.NO_PAPER);
                                                                break printing;
                                                            }
                                                            printResult = printer.printBytes(Lattice485, Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                                            if (printResult != PrintResult.NORMAL) {
                                                                owner.postPrintResult(printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL);
                                                                break printing;
                                                            }
                                                            // Reset after each group so no stale text is flushed
                                                            // after the image.
                                                            printContent = new StringBuffer();
                                                        }
                                                    } else {
                                                        result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;
                                                        owner.postPrintResult(result);
                                                        break printing;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                lcd.clearScreen();
                                                lcd.showMessage("\n      打印失败" + status.toString(), 3);
                                                e.printStackTrace();
                                                owner.postPrintResult(PrintInfoResult.FAIL);
                                                break printing;
                                            }
                                            // The image line has been fully handled, so it is not
                                            // added to the text buffer.
                                            continue;
                                        }
                                    }
                                    try {
                                        // Sizes are measured in GBK bytes, not characters. With
                                        // 480 bytes buffered and a 30-byte line, 510 is not below
                                        // 500, so the 480 bytes are printed and the buffer
                                        // restarts with that line. An encoding failure is caught
                                        // below and reported as FAIL.
                                        if (printContent.toString().getBytes("GBK").length + pice.getBytes("GBK").length < 500) {
                                            printContent.append(pice);
                                        } else {
                                            System.out.println("缓存长度：" + printContent.length() + " 缓存数据：\n" + printContent.toString());
                                            printResult = printer.print(printContent.toString(), Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                            PrintInfoResult result = PrintInfoResult.OK;
                                            if (printResult == PrintResult.NORMAL) {
                                                printContent = new StringBuffer();
                                                // The line that did not fit becomes the start of the
                                                // new buffer, so it is not lost.
                                                printContent.append(pice);
                                            } else {
                                                result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;

                                                if (result == PrintInfoResult.NO_PAPER) {
                                                    //打印失败
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印缺纸", 3);
                                                } else {
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印失败" + printResult.toString(), 3);
                                                }
                                                owner.postPrintResult(result);
                                                break printing;
                                            }
                                        }
                                    } catch (Exception e) {
                                        lcd.clearScreen();
                                        lcd.showMessage("\n      打印失败", 3);
                                        e.printStackTrace();
                                        owner.postPrintResult(PrintInfoResult.FAIL);
                                        break printing;
                                    }
                                } else {
                                    // Reached when the remaining data has no newline, including
                                    // when data is empty and only buffered text is left.
                                    try {
                                        // Buffered lines are printed first, so they come out
                                        // before the trailing text.
                                        if (printContent.toString().length() > 0) {
                                            System.out.println("缓存长度：" + printContent.length() + " 缓存数据：\n" + printContent.toString());
                                            printResult = printer.print(printContent.toString(), Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                            PrintInfoResult result = PrintInfoResult.OK;
                                            if (printResult == PrintResult.NORMAL) {
                                                printContent = new StringBuffer();
                                            } else {
                                                result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;

                                                if (result == PrintInfoResult.NO_PAPER) {
                                                    //打印失败
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印缺纸", 3);
                                                } else {
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印失败", 3);
                                                }
                                                owner.postPrintResult(result);
                                                break printing;
                                            }
                                        }
                                        // The test is on GBK bytes, but the cut is up to 500
                                        // characters. A 1200-character tail goes out as 500, then
                                        // 500, then the last 200 on later passes through the loop.
                                        if (data.getBytes("GBK").length > 500) {
                                            int bounds = Math.min(500, data.length());
                                            String subdata = data.substring(0, bounds);
                                            data = data.substring(bounds);
                                            printContent.append(subdata);
                                            System.out.println("缓存长度：" + printContent.length() + " 缓存数据：\n" + printContent.toString());
                                            printResult = printer.print(printContent.toString(), Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                            PrintInfoResult result = PrintInfoResult.OK;
                                            if (printResult != PrintResult.NORMAL) {
                                                result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;
                                                if (result == PrintInfoResult.NO_PAPER) {
                                                    //打印失败
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印缺纸", 3);
                                                } else {
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印失败", 3);
                                                }
                                                owner.postPrintResult(result);
                                                break printing;
                                            }
                                            printContent = new StringBuffer();
                                        } else {
                                            // The whole tail fits, so data is emptied here and the
                                            // loop ends once the buffer is cleared.
                                            printContent.append(data);
                                            data = "";
                                            System.out.println("缓存长度：" + printContent.length() + " 缓存数据：\n" + printContent.toString());
                                            printResult = printer.print(printContent.toString(), Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
                                            PrintInfoResult result = PrintInfoResult.OK;
                                            if (printResult != PrintResult.NORMAL) {
                                                result = printResult == PrintResult.OUTOF_PAPER ? PrintInfoResult.NO_PAPER : PrintInfoResult.FAIL;

                                                if (result == PrintInfoResult.NO_PAPER) {
                                                    //打印失败
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印缺纸", 3);
                                                } else {
                                                    lcd.clearScreen();
                                                    lcd.showMessage("\n      打印失败", 3);
                                                }
                                                owner.postPrintResult(result);
                                                break printing;
                                            }
                                            printContent = new StringBuffer();
                                        }
                                    } catch (Exception e) {
                                        lcd.clearScreen();
                                        lcd.showMessage("\n      打印失败", 3);
                                        e.printStackTrace();
                                        owner.postPrintResult(PrintInfoResult.FAIL);
                                        break printing;
                                    }
                                }
                            }
                            // Status is read again after all content has been sent, and this final
                            // status picks the reported result.
                            status = printer.getStatus();
                            PrintInfoResult result = null;
                            // Only NORMAL and OUTOF_PAPER set result; any other status leaves it
                            // null when it is posted.
                            switch (status) {
                                case NORMAL:
                                    result = PrintInfoResult.OK;
                                    lcd.clearScreen();
                                    lcd.showMessage("\n      打印成功", 3);
                                    // Waits 3000 ms after showing success, so the OK result is
                                    // posted only after that pause.
                                    Thread.sleep(3000);
                                    break;
                                case OUTOF_PAPER:
                                    result = PrintInfoResult.NO_PAPER;
                                    lcd.clearScreen();
                                    lcd.showMessage("\n      打印缺纸", 3);
                                    break;
                            }
                            System.out.println("《《《打印结束！");
                            owner.postPrintResult(result);

                            break;
                        }
                        // The printer reported no paper before anything was sent, so no content is
                        // processed.
                        case OUTOF_PAPER: {
                            lcd.clearScreen();
                            lcd.showMessage("\n      打印缺纸", 3);
                            owner.postPrintResult(PrintInfoResult.NO_PAPER);
                            break;
                        }
                        // Any initial status other than NORMAL or OUTOF_PAPER ends the job as FAIL
                        // without printing.
                        default: {
                            lcd.clearScreen();
                            lcd.showMessage("\n      打印出现其他异常", 3);
                            owner.postPrintResult(PrintInfoResult.FAIL);
                            break;
                        }
                    }

                }
            } else {
                // 设备未连接或设备控制器不可用
                owner.notifyDisconnected();
            }
        } catch (Exception e) {
            // Catches failures outside the inner handlers, such as module lookup, printer init or
            // an interrupted sleep, and reports FAIL. The LCD lookup is wrapped on its own so a
            // display error cannot stop the result from being posted.
            try {
                LcdModule lcd = (LcdModule) owner.deviceHub.getModule(ModuleType.COMMON_LCD);
                lcd.clearScreen();
                lcd.showMessage("\n      打印失败", 3);
            } catch (Exception lcde) {
                e.printStackTrace();
            }
            e.printStackTrace();
            owner.postPrintResult(PrintInfoResult.FAIL);
        }
    }
}
