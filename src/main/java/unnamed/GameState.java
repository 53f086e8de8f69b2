package unnamed;

import Engine.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** The party, the money and the script: the lines queued by runCommand run in order, each frame, until one waits for the player. */
public final class GameState {

    public Vector party = new Vector();
    public int money;
    public int reputation;
    /** True while lines wait to run. */
    public boolean busy;
    public DialogLayer dialog = new DialogLayer();
    public int smsIndex;
    /** The answer of the last question or message sent: 1 yes, 0 no. */
    public int result;
    private final GameCanvas canvas;
    private final Vector script = new Vector();
    private final Hashtable texts = new Hashtable();
    private final Hashtable events = new Hashtable();

    /** Reads the items, the party (/data/party.txt), the texts and the events. */
    public GameState(GameCanvas canvas) {
        this.canvas = canvas;
        ItemDb.load();
        Vector lines = Tools.readLines("/data/party.txt");
        // First line: starting money and reputation; every later line is one hero.
        String[] start = Tools.split((String) lines.elementAt(0));
        this.money = Integer.parseInt(start[0]);
        this.reputation = Integer.parseInt(start[1]);
        for (int index = 1; index < lines.size(); ++index) {
            this.party.addElement(new Hero(Tools.split((String) lines.elementAt(index))));
        }
        lines = Tools.readLines("/data/texts.txt");
        for (int index = 0; index < lines.size(); ++index) {
            String line = (String) lines.elementAt(index);
            // Each line is "id text"; the key is the number before the first space, the rest is
            // the text.
            this.texts.put(Integer.valueOf(line.substring(0, line.indexOf(' '))), line.substring(line.indexOf(' ') + 1));
        }
        lines = Tools.readLines("/data/events.txt");
        Vector event = null;
        for (int index = 0; index < lines.size(); ++index) {
            String[] words = Tools.split((String) lines.elementAt(index));
            // Lines after "event id" belong to that event until the next header, so the file must
            // start with one.
            if (words[0].equals("event")) {
                event = new Vector();
                this.events.put(Integer.valueOf(words[1]), event);
            } else {
                event.addElement(words);
            }
        }
    }

    /** Adds one line behind the script that runs; every caller here passes false for immediate. */
    public void runCommand(String[] line, boolean immediate) {
        // Only queues: runScript on the canvas thread runs the line, so a caller in a key handler
        // sees no effect yet.
        this.script.addElement(line);
        this.busy = true;
    }

    /** Runs the queued lines in order until one must wait for the player. */
    public void runScript() {
        // An open dialog stops the script: the line after info or ptext runs only once the player
        // closes it, and can read result.
        while (this.script.size() > 0 && this.dialog.message.state == 0) {
            String[] line = (String[]) this.script.elementAt(0);
            this.script.removeElementAt(0);
            this.execute(line);
        }
        // busy keeps MapScreen from queueing the menu while a script still waits.
        this.busy = this.script.size() > 0;
    }

    private void execute(String[] line) {
        String command = line[0];
        if (command.equals("info")) {
            this.dialog.show(line[1], false);
        } else if (command.equals("ptext")) {
            // Only line[2], the text id, is read; the answer goes to result for the next if.
            this.dialog.show((String) this.texts.get(Integer.valueOf(line[2])), true);
        } else if (command.equals("if")) {
            // "if x=1" runs the lines up to its end only when result is 1; only the number after
            // '=' is read. When it holds, its end later runs as a line that does nothing.
            if (this.result != Integer.parseInt(line[1].substring(line[1].indexOf('=') + 1))) {
                // Skips to the matching end, counting the if/end pairs inside.
                for (int depth = 1; depth > 0 && this.script.size() > 0; ) {
                    String skipped = ((String[]) this.script.elementAt(0))[0];
                    this.script.removeElementAt(0);
                    depth += skipped.equals("if") ? 1 : skipped.equals("end") ? -1 : 0;
                }
            }
        } else if (command.equals("sendmsg")) {
            // 1 only means send returned without an exception.
            this.result = this.sendMessage(line[1]) ? 1 : 0;
        } else if (command.equals("money")) {
            this.money += Integer.parseInt(line[1]);
        } else if (command.equals("trigger")) {
            Vector event = (Vector) this.events.get(Integer.valueOf(line[1]));
            for (int index = 0; index < event.size(); ++index) {
                // The event's lines go behind any still queued, so they run after them, in this
                // same pass unless a dialog opens.
                this.script.addElement(event.elementAt(index));
            }
        } else if (command.equals("stage")) {
            // Releases the old stage's assets at once; the rest of the queue runs with the new
            // stage.
            this.canvas.setStage(Integer.parseInt(line[1]));
        }
    }

    /** Sends purchase SMS code to the .jad's SMS-Number with the text SMS-Text<code>; answers whether it went out. */
    private boolean sendMessage(String code) {
        try {
            MessageConnection connection = (MessageConnection) Connector.open(new StringBuffer().append("sms://").append(Midlet.getProperty("SMS-Number")).toString());
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            // The text is the property SMS-Text followed by the code: code 3 reads SMS-Text3.
            message.setPayloadText(Midlet.getProperty(new StringBuffer().append("SMS-Text").append(code).toString()));
            connection.send(message);
            connection.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes money, reputation, the party, the bag, the quests and the map's data to record store "save" + slot. */
    public boolean save(int slot, byte[] saveData) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The order of writes is the record's format; loadGame reads the same fields in the
            // same order.
            out.writeInt(this.money);
            out.writeInt(this.reputation);
            // No hero count is written: loading needs a party of the same size, as party.txt
            // builds it.
            for (int index = 0; index < this.party.size(); ++index) {
                ((Hero) this.party.elementAt(index)).write(out);
            }
            ItemDb.write(out);
            this.canvas.questLog.write(out);
            // The length goes first so loadGame can size the array.
            out.writeInt(saveData.length);
            out.write(saveData);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(new StringBuffer().append("save").append(slot).toString(), true);
            // The store holds one record: the first save adds it as record ID 1, later saves
            // overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads slot's save back into the running game; with nothing saved the game stays as it was. */
    public boolean loadGame(int slot) {
        try {
            // false: with no such store, openRecordStore throws, and that answers false.
            RecordStore store = RecordStore.openRecordStore(new StringBuffer().append("save").append(slot).toString(), false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            // Fields are set as they are read: a record that ends early leaves part of it loaded
            // and answers false.
            this.money = in.readInt();
            this.reputation = in.readInt();
            for (int index = 0; index < this.party.size(); ++index) {
                ((Hero) this.party.elementAt(index)).read(in);
            }
            ItemDb.read(in);
            this.canvas.questLog.read(in);
            this.canvas.map.saveData = new byte[in.readInt()];
            in.readFully(this.canvas.map.saveData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
