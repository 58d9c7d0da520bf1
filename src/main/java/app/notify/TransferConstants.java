package app.notify;

/**
 * States of a resumable file transfer, as reported to its {@link ResultNotifier}.
 */
public class TransferConstants {

    /** Category under which every transfer state is reported. */
    public static final int STATE_CATEGORY = 3;

    /** The transfer goes on from its transmitted size. */
    public static final int STATE_RESUME = 1;

    /** The transfer of this round has ended. */
    public static final int STATE_END = 2;

    /** The resume parameters were cleared; the next transfer starts from the beginning. */
    public static final int STATE_RESET = 4;
}
