// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardParser, reads vCard text (through ez-vcard) and hands each card to its interpreters.
package cn.dradaria.vcard;

import cn.dradaria.vcard.exception.VCardException;
import cn.dradaria.vcard.exception.VCardVersionException;

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class VCardParser {

    private final List<VCardInterpreter> mInterpreters = new ArrayList<VCardInterpreter>();
    private volatile boolean mCanceled;

    /**
     * Whether this parser reads cards of that version.
     */
    abstract boolean accepts(VCardVersion version);

    public void addInterpreter(VCardInterpreter interpreter) {
        mInterpreters.add(interpreter);
    }

    public void parse(InputStream is, VCardInterpreter interpreter) throws IOException, VCardException {
        addInterpreter(interpreter);
        parse(is);
    }

    /**
     * Reads the UTF-8 stream card by card until its end or until cancel(), and leaves it open. A
     * card of a version this parser does not read stops the parse with VCardVersionException.
     */
    public void parse(InputStream is) throws IOException, VCardException {
        VCardReader reader = new VCardReader(new InputStreamReader(is, "UTF-8"));
        for (VCardInterpreter interpreter : mInterpreters) {
            interpreter.onVCardStarted();
        }
        VCard card;
        while (!mCanceled && (card = reader.readNext()) != null) {
            if (!accepts(card.getVersion())) {
                throw new VCardVersionException("vCard " + card.getVersion() + " is not read by " + getClass().getSimpleName());
            }
            for (VCardInterpreter interpreter : mInterpreters) {
                interpreter.onEntry(card);
            }
        }
        for (VCardInterpreter interpreter : mInterpreters) {
            interpreter.onVCardEnded();
        }
    }

    /**
     * Ends a running or later parse after the current card.
     */
    public void cancel() {
        mCanceled = true;
    }
}
