// Stand-in for the launcher's backup and recover services (com.android.launcher3.ZBackupService, ZRecoverService): its workspace database handed out and taken back in chunks.
package host;

import com.android.launcher3.ILauncherBackupService;
import com.android.launcher3.ILauncherRecoverService;

import java.io.ByteArrayOutputStream;

/**
 * One launcher: bind backup under ZBackupService and recover under ZRecoverService of the
 * launcher package. A finished recover (close) replaces the database and its -shm/-wal files; writes after it
 * are refused until the next startRecover.
 */
public class LauncherService {

    public byte[] database = new byte[0];
    public byte[] shm;
    public byte[] wal;
    public int pageCount;

    private int mReadOffset;
    private int mShmOffset;
    private int mWalOffset;
    private ByteArrayOutputStream mIncoming;
    private ByteArrayOutputStream mShmIncoming;
    private ByteArrayOutputStream mWalIncoming;
    private boolean mShmAndWal;

    private static int copy(byte[] from, int offset, byte[] to) {
        int count = Math.max(0, Math.min(to.length, from.length - offset));
        System.arraycopy(from, offset, to, 0, count);
        return count;
    }

    public final ILauncherBackupService.Stub backup = new ILauncherBackupService.Stub() {
        @Override
        public int startBackup() {
            mReadOffset = mShmOffset = mWalOffset = 0;
            return 1;
        }

        @Override
        public int readData(int id, byte[] buffer) {
            int count = copy(database, mReadOffset, buffer);
            mReadOffset += count;
            return count;
        }

        @Override
        public boolean isShmAndWalExist() {
            return shm != null && wal != null;
        }

        @Override
        public int readDataShm(boolean isShm, byte[] buffer) {
            int count = copy(isShm ? shm : wal, isShm ? mShmOffset : mWalOffset, buffer);
            if (isShm) {
                mShmOffset += count;
            } else {
                mWalOffset += count;
            }
            return count;
        }
    };

    public final ILauncherRecoverService.Stub recover = new ILauncherRecoverService.Stub() {
        @Override
        public int startRecover() {
            mIncoming = new ByteArrayOutputStream();
            mShmIncoming = new ByteArrayOutputStream();
            mWalIncoming = new ByteArrayOutputStream();
            mShmAndWal = false;
            return 1;
        }

        @Override
        public void setPageCount(int id, int count) {
            pageCount = count;
        }

        @Override
        public void setShmAndWalIsExist(boolean exist) {
            mShmAndWal = exist;
        }

        @Override
        public void writeDataShm(boolean isShm, byte[] buffer) {
            (isShm ? mShmIncoming : mWalIncoming).write(buffer, 0, buffer.length);
        }

        @Override
        public boolean writeData(int id, byte[] buffer) {
            if (mIncoming == null) {
                return false;
            }
            mIncoming.write(buffer, 0, buffer.length);
            return true;
        }

        @Override
        public boolean close(int id) {
            database = mIncoming.toByteArray();
            shm = mShmAndWal ? mShmIncoming.toByteArray() : null;
            wal = mShmAndWal ? mWalIncoming.toByteArray() : null;
            mIncoming = null;
            return true;
        }
    };
}
