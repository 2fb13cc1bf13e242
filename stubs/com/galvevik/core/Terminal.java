// Stand-in for the vendor's com.galvevik.core.Terminal (the terminal device itself; it carries out the com.galvevik.impl.command commands on its own state).
package com.galvevik.core;

import com.galvevik.api.device.module.iccard.IcCardType;
import com.galvevik.api.device.module.lcd.KeyboardInputParam;
import com.galvevik.api.device.module.lcd.KeyboardListener;
import com.galvevik.api.device.module.lcd.LcdParam;
import com.galvevik.api.device.module.lcd.LcdSpec;
import com.galvevik.api.device.module.lcd.LcdStatus;
import com.galvevik.api.device.module.lcd.menu.MenuItem;
import com.galvevik.core.command.CommandResponse;
import com.galvevik.impl.command.devicemanager.GetDateCommand;
import com.galvevik.impl.command.devicemanager.GetDateResponse;
import com.galvevik.impl.command.devicemanager.QueryStateCommand;
import com.galvevik.impl.command.devicemanager.QueryStateResponse;
import com.galvevik.impl.command.devicemanager.SetDateCommand;
import com.galvevik.impl.command.devicemanager.SetDeviceParamsCommand;
import com.galvevik.impl.command.devicemanager.UpdateSoftwareCommand;
import com.galvevik.impl.command.devicemanager.UpdateSoftwareResponse;
import com.galvevik.impl.command.iccard.GetSlotStatusCommand;
import com.galvevik.impl.command.iccard.GetSlotStatusResponse;
import com.galvevik.impl.command.iccard.PowerOffCommand;
import com.galvevik.impl.command.iccard.PowerOnCommand;
import com.galvevik.impl.command.iccard.PowerOnResponse;
import com.galvevik.impl.command.iccard.TransmitCommand;
import com.galvevik.impl.command.iccard.TransmitResponse;
import com.galvevik.impl.command.keyboard.CmdInputData;
import com.galvevik.impl.command.keyboard.InputDataResponse;
import com.galvevik.impl.command.keyboard.ReadKeyCommand;
import com.galvevik.impl.command.keyboard.ReadKeyResponse;
import com.galvevik.impl.command.lcd.ClearScreenCommand;
import com.galvevik.impl.command.lcd.DisplayContentCommand;
import com.galvevik.impl.command.lcd.DisplayFileCommand;
import com.galvevik.impl.command.lcd.DrawImageBytesCommand;
import com.galvevik.impl.command.lcd.DrawImageDataCommand;
import com.galvevik.impl.command.lcd.DrawImageResourceCommand;
import com.galvevik.impl.command.lcd.GetLcdParamCommand;
import com.galvevik.impl.command.lcd.GetLcdParamResponse;
import com.galvevik.impl.command.lcd.GetLcdSpecCommand;
import com.galvevik.impl.command.lcd.GetLcdSpecResponse;
import com.galvevik.impl.command.lcd.GetLcdStatusCommand;
import com.galvevik.impl.command.lcd.GetLcdStatusResponse;
import com.galvevik.impl.command.lcd.ResetLcdCommand;
import com.galvevik.impl.command.lcd.ScreenSwitchCommand;
import com.galvevik.impl.command.lcd.SetKeyboardInputParamCommand;
import com.galvevik.impl.command.lcd.SetKeyboardListenerCommand;
import com.galvevik.impl.command.lcd.SetLcdParamCommand;
import com.galvevik.impl.command.lcd.ShowLogoCommand;
import com.galvevik.impl.command.lcd.ShowMenuCommand;
import com.galvevik.impl.command.lcd.ShowMenuResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The terminal at the other end of the link. It carries out the commands on its own state: a clock,
 * an IC card slot, a key queue and an LCD holding lines of text.
 */
public class Terminal {

    public static final char ENTER = '\n';
    public static final char BACKSPACE = '\b';
    public static final char CANCEL = 27;

    private static final int IDLE = 0;
    private static final int WAITING_FOR_KEYS = 1;
    private static final int INPUT_CANCELLED = 6;

    private long clockOffset;
    private volatile int state = IDLE;
    private SetDeviceParamsCommand deviceParams;
    private byte[] software;

    private byte[] atr;
    private List<byte[]> applications = Collections.emptyList();
    private boolean powered;

    private final BlockingQueue<Integer> keys = new LinkedBlockingQueue<>();

    private final List<String> lines = new ArrayList<>();
    private final LcdSpec lcdSpec = new LcdSpec();
    private LcdParam lcdParam = new LcdParam();
    private boolean screenOn = true;
    private Object picture;
    private KeyboardInputParam keyboardInputParam;
    private KeyboardListener keyboardListener;

    /** Puts a card in the slot: its answer to reset and the DF names (AIDs) of its applications. */
    public void insertCard(byte[] atr, byte[]... applications) {
        this.atr = atr;
        this.applications = Arrays.asList(applications);
        powered = false;
    }

    public void removeCard() {
        atr = null;
        powered = false;
    }

    /** Presses keys in turn: characters, {@link #ENTER}, {@link #BACKSPACE}, {@link #CANCEL}. */
    public void pressKeys(String typed) {
        for (char key : typed.toCharArray()) {
            keys.add((int) key);
        }
    }

    /** The LCD's lines, joined by '\n'. */
    public String getLcdText() {
        return String.join("\n", lines);
    }

    public CommandResponse execute(Object command) throws InterruptedException {
        if (command instanceof GetDateCommand) {
            return new GetDateResponse(new Date(System.currentTimeMillis() + clockOffset));
        } else if (command instanceof SetDateCommand) {
            clockOffset = ((SetDateCommand) command).getDate().getTime() - System.currentTimeMillis();
        } else if (command instanceof QueryStateCommand) {
            return new QueryStateResponse(state);
        } else if (command instanceof SetDeviceParamsCommand) {
            deviceParams = (SetDeviceParamsCommand) command;
        } else if (command instanceof UpdateSoftwareCommand) {
            byte[] image = ((UpdateSoftwareCommand) command).getData();
            if (image == null || image.length == 0) {
                return new CommandResponse("empty software image");
            }
            software = image;
            return new UpdateSoftwareResponse(0, 100, image.length + " bytes written");
        } else if (command instanceof GetSlotStatusCommand) {
            return new GetSlotStatusResponse(Collections.singletonMap(IcCardType.CPUCARD, atr != null));
        } else if (command instanceof PowerOnCommand) {
            if (atr == null) {
                return new CommandResponse("no card in the slot");
            }
            powered = true;
            return new PowerOnResponse(atr);
        } else if (command instanceof PowerOffCommand) {
            powered = false;
        } else if (command instanceof TransmitCommand) {
            if (atr == null || !powered) {
                return new CommandResponse("card not powered on");
            }
            return new TransmitResponse(answer(((TransmitCommand) command).getApdu()));
        } else if (command instanceof ReadKeyCommand) {
            Integer key = nextKey(((ReadKeyCommand) command).getTimeout());
            return key == null ? new CommandResponse("no key pressed") : new ReadKeyResponse(key);
        } else if (command instanceof CmdInputData) {
            return input((CmdInputData) command);
        } else if (command instanceof DisplayContentCommand) {
            DisplayContentCommand display = (DisplayContentCommand) command;
            display(display.getContent().getText(), display.getMode());
        } else if (command instanceof DisplayFileCommand) {
            DisplayFileCommand file = (DisplayFileCommand) command;
            try {
                display(new String(Files.readAllBytes(Paths.get(file.getPath())), StandardCharsets.UTF_8), file.getMode());
            } catch (IOException e) {
                return new CommandResponse("cannot read " + file.getPath());
            }
        } else if (command instanceof ClearScreenCommand) {
            lines.clear();
            picture = null;
        } else if (command instanceof ResetLcdCommand) {
            lines.clear();
            picture = null;
            lcdParam = new LcdParam();
            screenOn = true;
        } else if (command instanceof ScreenSwitchCommand) {
            screenOn = ((ScreenSwitchCommand) command).isOn();
        } else if (command instanceof GetLcdParamCommand) {
            return new GetLcdParamResponse(lcdParam);
        } else if (command instanceof SetLcdParamCommand) {
            lcdParam = ((SetLcdParamCommand) command).getParam();
        } else if (command instanceof GetLcdSpecCommand) {
            return new GetLcdSpecResponse(lcdSpec);
        } else if (command instanceof GetLcdStatusCommand) {
            return new GetLcdStatusResponse(screenOn ? LcdStatus.ON : LcdStatus.OFF);
        } else if (command instanceof DrawImageBytesCommand) {
            picture = ((DrawImageBytesCommand) command).getImage();
        } else if (command instanceof DrawImageDataCommand) {
            picture = ((DrawImageDataCommand) command).getImage();
        } else if (command instanceof DrawImageResourceCommand) {
            picture = ((DrawImageResourceCommand) command).getImage();
        } else if (command instanceof ShowLogoCommand) {
            picture = ((ShowLogoCommand) command).getKeyCode();
        } else if (command instanceof SetKeyboardInputParamCommand) {
            keyboardInputParam = ((SetKeyboardInputParamCommand) command).getParam();
        } else if (command instanceof SetKeyboardListenerCommand) {
            keyboardListener = ((SetKeyboardListenerCommand) command).getListener();
        } else if (command instanceof ShowMenuCommand) {
            return menu((ShowMenuCommand) command);
        } else {
            return new CommandResponse("unknown command " + command.getClass().getSimpleName());
        }
        return new CommandResponse();
    }

    /** Mode 0 shows the text on a cleared screen, 1 adds its lines below, 2 writes it over the top lines. */
    private void display(String text, int mode) {
        List<String> shown = Arrays.asList(text.split("\n", -1));
        if (mode == 1) {
            lines.addAll(shown);
            return;
        }
        if (mode == 0) {
            lines.clear();
        }
        for (int i = 0; i < shown.size(); i++) {
            if (i < lines.size()) {
                lines.set(i, shown.get(i));
            } else {
                lines.add(shown.get(i));
            }
        }
    }

    /** The card's answer: SELECT by DF name finds an application (FCI with its name), other commands are unknown. */
    private byte[] answer(byte[] apdu) {
        if (apdu.length < 5 || apdu.length < 5 + (apdu[4] & 0xFF)) {
            return new byte[] {0x67, 0x00};
        }
        if (apdu[1] != (byte) 0xA4) {
            return new byte[] {0x6D, 0x00};
        }
        if (apdu[2] != 0x04) {
            return new byte[] {0x6A, (byte) 0x86};
        }
        byte[] name = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
        for (byte[] application : applications) {
            if (Arrays.equals(application, name)) {
                // The FCI built here holds only the DF name (tag 84) inside 6F before 9000,
                // whereas an EMV card's FCI also carries the proprietary template A5.
                byte[] fci = new byte[name.length + 6];
                fci[0] = 0x6F;
                fci[1] = (byte) (name.length + 2);
                fci[2] = (byte) 0x84;
                fci[3] = (byte) name.length;
                System.arraycopy(name, 0, fci, 4, name.length);
                fci[fci.length - 2] = (byte) 0x90;
                return fci;
            }
        }
        return new byte[] {0x6A, (byte) 0x82};
    }

    private Integer nextKey(long millis) throws InterruptedException {
        state = WAITING_FOR_KEYS;
        try {
            return keys.poll(Math.max(0, millis), TimeUnit.MILLISECONDS);
        } finally {
            state = IDLE;
        }
    }

    /** Prompts and takes keys up to ENTER (mode 1: digits only), until cancelled or timed out. */
    private CommandResponse input(CmdInputData request) throws InterruptedException {
        display(request.getTitle() + "\n" + request.getMessage(), 0);
        StringBuilder typed = new StringBuilder();
        long end = System.currentTimeMillis() + request.getTimeout();
        while (!request.isCancelled()) {
            Integer key = nextKey(Math.min(50, end - System.currentTimeMillis()));
            if (key == null) {
                if (System.currentTimeMillis() >= end) {
                    return new CommandResponse("input timed out");
                }
            } else if (key == CANCEL) {
                break;
            } else if (key == ENTER) {
                if (typed.length() >= request.getMinLength()) {
                    return new InputDataResponse(0, request.getMode(), typed.toString());
                }
            } else if (key == BACKSPACE) {
                typed.setLength(Math.max(0, typed.length() - 1));
            } else if (typed.length() < request.getMaxLength() && (request.getMode() != 1 || Character.isDigit(key))) {
                typed.append((char) key.intValue());
            }
        }
        return new InputDataResponse(INPUT_CANCELLED, request.getMode(), null);
    }

    /** Lists the items by their keys and waits for one of them; CANCEL or the timeout cancels. */
    private CommandResponse menu(ShowMenuCommand menu) throws InterruptedException {
        Map<Integer, MenuItem> items = menu.getItems();
        lines.clear();
        for (Map.Entry<Integer, MenuItem> item : items.entrySet()) {
            lines.add((char) item.getKey().intValue() + " " + item.getValue().getTitle());
        }
        long end = System.currentTimeMillis() + menu.getTimeout();
        Integer key;
        while ((key = nextKey(end - System.currentTimeMillis())) != null && key != CANCEL) {
            if (items.containsKey(key)) {
                return new ShowMenuResponse(false, key);
            }
        }
        return new ShowMenuResponse(true, null);
    }
}
