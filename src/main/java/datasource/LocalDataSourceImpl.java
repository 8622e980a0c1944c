/*
 * Keeps several kinds of records in SQLite through Room and reads them back: remote-survey photos,
 * second-phase survey photos, CRM attachments, claim documents, surveyor track points and
 * photo-guide records. Writes insert rows whose id is 0 so that SQLite assigns the key. Later
 * writes flip an isUpload or UploadStatus flag on chosen rows, and reads select rows by that flag
 * or by request, party and image type. Most methods wrap their work in a Callable handed to
 * CoroutinesRoom.execute: writes open an explicit transaction, and reads acquire a pooled query
 * that is released once the cursor closes. The only state shared by all calls is the RoomDatabase
 * given to the constructor, together with the adapters and shared UPDATE statements built from it.
 */
package datasource;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dradario.publicapp.model.ClaimDocumentDB;
import com.dradario.publicapp.model.RemoteSurveyingDB;
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import lc.CrmAttachment;

/**
 * The Room implementation of LocalDataSource, written in the form Room's compiler gives a DAO: one
 * insertion adapter, one shared statement per UPDATE, one pooled query per SELECT. Every call runs
 * through CoroutinesRoom.execute, so it suspends on Room's executors instead of the caller's thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalDataSourceImpl implements LocalDataSource {
  // Every adapter, shared statement and query in the class is bound to this database, and every
  // transaction below is begun and ended on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused on every insertRemoteSurveyingImage call; an
  // insertion adapter binds and executes one entity per row.
  private final EntityInsertionAdapter<RemoteSurveyingPhase2DB> __insertionAdapterOfRemoteSurveyingPhase2DB;

  // Reused by insertCrmAttachments for each element of the list it is given.
  private final EntityInsertionAdapter<CrmAttachment> __insertionAdapterOfCrmAttachment;

  // Reused by insertRemoteSurveys; the list it receives is inserted row by row through this one
  // adapter.
  private final EntityInsertionAdapter<RemoteSurveyingDB> __insertionAdapterOfRemoteSurveyingDB;

  // Shared UPDATE statements hand out a cached compiled statement on acquire, and that statement
  // must come back through release in a finally, as each mark method does.
  private final SharedSQLiteStatement __preparedStmtOfMarkRemoteSurveyUploaded;

  // Used only by markCrmAttachmentUploaded, which binds three values into it per call.
  private final SharedSQLiteStatement __preparedStmtOfMarkCrmAttachmentUploaded;

  // Used only by markClaimDocumentUploaded; it keeps its own compiled statement, separate from the
  // claim insert.
  private final SharedSQLiteStatement __preparedStmtOfMarkClaimDocumentUploaded;

  // Used only by updateRemoteSurveyingPhase2Uploaded, which writes the flag for one id at a time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRemoteSurveyingPhase2Uploaded;

  // Only builds the adapters and shared statements. Their SQL is compiled on the first acquire, so
  // nothing touches the database until a method runs.
  public LocalDataSourceImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
    this.__insertionAdapterOfRemoteSurveyingPhase2DB = new EntityInsertionAdapter<RemoteSurveyingPhase2DB>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With INSERT OR ABORT, a row whose explicit non-zero id already exists fails with a
        // constraint error. The exception then leaves the caller's transaction without
        // setTransactionSuccessful, so that transaction is rolled back.
        return "INSERT OR ABORT INTO `remoteSurveyingPhase2DB` (`id`,`RequestId`,`RequestNumber`,`MobileNo`,`latitude`,`longitude`,`FileExtension`,`PartyNo`,`PartyId`,`Culture`,`ImageTypeId`,`CaseRegistrationTime`,`FileName`,`ImageCaptureTime`,`ImageCaptureTimeStamp`,`isUpload`,`attachmentPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RemoteSurveyingPhase2DB entity) {
        // Binding indices are 1-based and must match the column list in createQuery position by
        // position: 17 columns, 17 placeholders, with id first.
        statement.bindLong(1, entity.getId());
        // Columns that may be null go through bindNullableString so that SQL NULL is stored.
        // Passing null straight to bindString would throw.
        bindNullableString(statement, 2, entity.getRequestId());
        bindNullableString(statement, 3, entity.getRequestNumber());
        bindNullableString(statement, 4, entity.getMobileNo());
        bindNullableString(statement, 5, entity.getLatitude());
        bindNullableString(statement, 6, entity.getLongitude());
        bindNullableString(statement, 7, entity.getFileExtension());
        // PartyNo, PartyId and the other columns bound directly with bindString need non-null
        // getter values, since bindString rejects null.
        statement.bindString(8, entity.getPartyNo());
        statement.bindString(9, entity.getPartyId());
        bindNullableString(statement, 10, entity.getCulture());
        // ImageTypeId is an int widened to long for bindLong; the reader turns it back with
        // getInt.
        statement.bindLong(11, entity.getImageTypeId());
        statement.bindString(12, entity.getCaseRegistrationTime());
        statement.bindString(13, entity.getFileName());
        statement.bindString(14, entity.getImageCaptureTime());
        statement.bindString(15, entity.getImageCaptureTimeStamp());
        // SQLite has no boolean type, so the flag is stored as 1 or 0. The reader maps it back
        // with != 0, so a stored 1 becomes true.
        statement.bindLong(16, entity.isUpload() ? 1 : 0);
        statement.bindString(17, entity.getAttachmentPath());
      }
    };
    this.__insertionAdapterOfRemoteSurveyingDB = new EntityInsertionAdapter<RemoteSurveyingDB>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Fifteen columns and fifteen placeholders; the same nullif on the first one lets SQLite
        // pick the id when the entity holds 0.
        return "INSERT OR ABORT INTO `remoteSurveyingDB` (`id`,`CaseInfoId`,`FileExtension`,`CaseNumber`,`Culture`,`City`,`ImageTypeId`,`ImagetypeFormat`,`CaseRegistrationTime`,`FileName`,`IsPhotoCompleted`,`ImageCaptureTime`,`ImageCaptureTimeStamp`,`isUpload`,`attachmentPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RemoteSurveyingDB entity) {
        statement.bindLong(1, entity.getId());
        // CaseInfoId is a boxed Integer, and unboxing a null for bindLong would throw. A null is
        // therefore stored as SQL NULL, and getPendingRemoteSurveys reads it back as null.
        if (entity.getCaseInfoId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getCaseInfoId());
        }
        bindNullableString(statement, 3, entity.getFileExtension());
        statement.bindString(4, entity.getCaseNumber());
        bindNullableString(statement, 5, entity.getCulture());
        statement.bindString(6, entity.getCity());
        statement.bindLong(7, entity.getImageTypeId());
        statement.bindString(8, entity.getImagetypeFormat());
        statement.bindString(9, entity.getCaseRegistrationTime());
        statement.bindString(10, entity.getFileName());
        // IsPhotoCompleted is kept as 1 or 0, the same as isUpload at index 14.
        statement.bindLong(11, entity.isPhotoCompleted() ? 1 : 0);
        statement.bindString(12, entity.getImageCaptureTime());
        statement.bindString(13, entity.getImageCaptureTimeStamp());
        statement.bindLong(14, entity.isUpload() ? 1 : 0);
        statement.bindString(15, entity.getAttachmentPath());
      }
    };
    this.__insertionAdapterOfCrmAttachment = new EntityInsertionAdapter<CrmAttachment>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Nine columns; ticketId and attachmentPath are the pair that markCrmAttachmentUploaded
        // later matches on.
        return "INSERT OR ABORT INTO `crmattachment` (`id`,`ticketId`,`mobileUserId`,`attachmentPath`,`attachmentName`,`attachmentExtension`,`isUpload`,`isObjection`,`appLanguage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CrmAttachment entity) {
        statement.bindLong(1, entity.getId());
        bindNullableString(statement, 2, entity.getTicketId());
        bindNullableString(statement, 3, entity.getMobileUserId());
        // attachmentPath is bound without a null check, so every CrmAttachment inserted here needs
        // a non-null path.
        statement.bindString(4, entity.getAttachmentPath());
        bindNullableString(statement, 5, entity.getAttachmentName());
        bindNullableString(statement, 6, entity.getAttachmentExtension());
        statement.bindLong(7, entity.isUpload() ? 1 : 0);
        // isObjection is stored as 1 or 0 and comes back through != 0 in getCrmAttachments.
        statement.bindLong(8, entity.isObjection() ? 1 : 0);
        bindNullableString(statement, 9, entity.getAppLanguage());
      }
    };
    this.__preparedStmtOfMarkRemoteSurveyUploaded = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Filters on id alone. If no row has that id, executeUpdateDelete changes nothing and no
        // error is raised.
        return "UPDATE remoteSurveyingDB SET isUpload = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfMarkCrmAttachmentUploaded = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Every row sharing both ticketId and attachmentPath is updated. A NULL bound for ticketId
        // matches no row, because = with NULL is never true in SQL.
        return "UPDATE crmattachment SET isUpload = ? WHERE ticketId = ? AND attachmentPath = ?";
      }
    };
    this.__preparedStmtOfMarkClaimDocumentUploaded = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The same pattern for claim documents: CRID plus DocumentPath select the rows, and
        // UploadStatus takes the new flag as 1 or 0.
        return "UPDATE ClaimDocumentsDB SET UploadStatus = ? WHERE CRID = ? AND DocumentPath = ?";
      }
    };
    this.__preparedStmtOfUpdateRemoteSurveyingPhase2Uploaded = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A one-row update by id for second-phase images, with the same no-match behaviour as the
        // remote-survey update.
        return "UPDATE remoteSurveyingPhase2DB SET isUpload = ? WHERE id = ?";
      }
    };
  }

  // The Object return and the Continuation parameter are how a Kotlin suspend function appears
  // from Java; the result delivered is Unit. The true argument asks CoroutinesRoom to run the
  // Callable on the database's transaction executor.
  @Override
  public Object insertRemoteSurveyingImage(final RemoteSurveyingPhase2DB item,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if insert returns normally. If it throws, the
        // endTransaction in finally rolls the insert back and the exception reaches the coroutine.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRemoteSurveyingPhase2DB.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The whole list is inserted in one transaction, so it is all or nothing. If any row aborts, the
  // rows before it are rolled back too, and an empty list commits an empty transaction.
  @Override
  public Object insertRemoteSurveys(final List<RemoteSurveyingDB> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // insert(Iterable) acquires the adapter's statement once, then binds and executes it for
          // each element in list order.
          __insertionAdapterOfRemoteSurveyingDB.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Unlike the other inserts, the adapter is built inside the Callable, so its INSERT is compiled
  // afresh on every call and dropped after it. The whole list still goes through one transaction.
  @Override
  public Object insertClaimDocuments(final List<ClaimDocumentDB> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          new EntityInsertionAdapter<ClaimDocumentDB>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
              // Eight columns; UploadStatus is the flag that getClaimDocuments and
              // markClaimDocumentUploaded work with.
              return "INSERT OR ABORT INTO `ClaimDocumentsDB` (`ID`,`CRID`,`NationalId`,`DocumentPath`,`DocumentPathExtension`,`UploadStatus`,`isRMIUpload`,`cRDocumentID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                @NonNull final ClaimDocumentDB entity) {
              // All eight values are bound as non-null: three strings through bindString, and five
              // numbers or flags through bindLong.
              statement.bindLong(1, entity.getId());
              statement.bindLong(2, entity.getCRID());
              statement.bindString(3, entity.getNationalId());
              statement.bindString(4, entity.getDocumentPath());
              statement.bindString(5, entity.getDocumentPathExtension());
              // Stored as 1 or 0; getClaimDocuments(false) later selects the rows written here
              // with false.
              statement.bindLong(6, entity.getUploadStatus() ? 1 : 0);
              statement.bindLong(7, entity.isRMIUpload() ? 1 : 0);
              statement.bindLong(8, entity.getCRDocumentID());
            }
          }.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The wildcard list type matches a Kotlin List<CrmAttachment> parameter, so lists of
  // CrmAttachment subtypes are accepted as well. All rows go into one transaction.
  @Override
  public Object insertCrmAttachments(final List<? extends CrmAttachment> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCrmAttachment.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The values are bound before the transaction opens. The outer finally returns the shared
  // statement even when the update or the commit throws. The result is Unit rather than the
  // changed-row count, so an unmatched id looks the same as a match.
  @Override
  public Object markRemoteSurveyUploaded(final boolean isUpload, final long id,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the cached compiled statement, or a fresh one if another call holds
        // it, so concurrent calls never share bindings.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkRemoteSurveyUploaded.acquire();
        // For example, markRemoteSurveyUploaded(true, 42) runs UPDATE remoteSurveyingDB SET
        // isUpload = 1 WHERE id = 42.
        _stmt.bindLong(1, isUpload ? 1 : 0);
        _stmt.bindLong(2, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Frees the cached statement for the next acquire. Without this, each later call would
          // compile a new statement instead of reusing it.
          __preparedStmtOfMarkRemoteSurveyUploaded.release(_stmt);
        }
      }
    }, $completion);
  }

  // The parameter order differs from the SQL: isUpload comes last in the signature but fills the
  // first placeholder, and ticketId and attachmentPath fill the second and third.
  @Override
  public Object markCrmAttachmentUploaded(final String ticketId, final String attachmentPath,
      final boolean isUpload, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkCrmAttachmentUploaded.acquire();
        _stmt.bindLong(1, isUpload ? 1 : 0);
        // ticketId may be null here and is then bound as NULL, which the WHERE clause cannot
        // match. attachmentPath goes through bindString and must be non-null.
        bindNullableString(_stmt, 2, ticketId);
        _stmt.bindString(3, attachmentPath);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkCrmAttachmentUploaded.release(_stmt);
        }
      }
    }, $completion);
  }

  // crid is a boxed Integer, so the caller may pass null. documentPath is bound with bindString
  // and must be non-null.
  @Override
  public Object markClaimDocumentUploaded(final Integer crid, final String documentPath,
      final boolean uploadStatus, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkClaimDocumentUploaded.acquire();
        _stmt.bindLong(1, uploadStatus ? 1 : 0);
        // Checked before binding because bindLong takes a primitive, and unboxing a null Integer
        // would throw NullPointerException.
        if (crid == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindLong(2, crid);
        }
        _stmt.bindString(3, documentPath);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkClaimDocumentUploaded.release(_stmt);
        }
      }
    }, $completion);
  }

  // Works like markRemoteSurveyUploaded but on the second-phase table. For example, (false, 7)
  // sets isUpload to 0 on the row with id 7.
  @Override
  public Object updateRemoteSurveyingPhase2Uploaded(final boolean isUpload, final long id,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemoteSurveyingPhase2Uploaded.acquire();
        _stmt.bindLong(1, isUpload ? 1 : 0);
        _stmt.bindLong(2, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateRemoteSurveyingPhase2Uploaded.release(_stmt);
        }
      }
    }, $completion);
  }

  // The flag is a parameter: false returns rows stored with isUpload 0, and true returns those
  // with 1. The query is acquired on the caller's thread and released inside the Callable, so that
  // Callable can run only once.
  @Override
  public Object getPendingRemoteSurveys(final boolean isUpload,
      final Continuation<? super List<RemoteSurveyingDB>> $completion) {
    final String _sql = "SELECT * FROM remoteSurveyingDB WHERE isUpload = ?";
    // Takes a pooled query sized for one argument. It must be released exactly once, which the
    // finally inside call does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, isUpload ? 1 : 0);
    // CoroutinesRoom.execute cancels this signal if the calling coroutine is cancelled while the
    // read is pending.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction, so the read runs on the database's query executor rather than
    // the transaction executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RemoteSurveyingDB>>() {
      @Override
      @NonNull
      public List<RemoteSurveyingDB> call() throws Exception {
        // false leaves the cursor uncopied; it is read to the end and closed before call returns,
        // so no live cursor escapes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once, before the loop. getColumnIndexOrThrow throws
          // IllegalArgumentException if the result has no column with that name.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCaseInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "CaseInfoId");
          final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "FileExtension");
          final int _cursorIndexOfCaseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "CaseNumber");
          final int _cursorIndexOfCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "Culture");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "City");
          final int _cursorIndexOfImageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageTypeId");
          final int _cursorIndexOfImagetypeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "ImagetypeFormat");
          final int _cursorIndexOfCaseRegistrationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CaseRegistrationTime");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "FileName");
          final int _cursorIndexOfIsPhotoCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IsPhotoCompleted");
          final int _cursorIndexOfImageCaptureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageCaptureTime");
          final int _cursorIndexOfImageCaptureTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageCaptureTimeStamp");
          final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
          final int _cursorIndexOfAttachmentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentPath");
          // The capacity comes from the row count. No matching rows gives an empty list, never
          // null.
          final List<RemoteSurveyingDB> _result = new ArrayList<RemoteSurveyingDB>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _tmpCaseInfoId;
            // CaseInfoId is the one nullable number in this table. isNull is checked first because
            // getInt would turn NULL into 0.
            if (_cursor.isNull(_cursorIndexOfCaseInfoId)) {
              _tmpCaseInfoId = null;
            } else {
              _tmpCaseInfoId = _cursor.getInt(_cursorIndexOfCaseInfoId);
            }
            // Arguments follow the RemoteSurveyingDB constructor order. Strings that may be null
            // are guarded with isNull, and the two flags come from != 0.
            final RemoteSurveyingDB _item = new RemoteSurveyingDB(
                _cursor.getLong(_cursorIndexOfId),
                _tmpCaseInfoId,
                _cursor.isNull(_cursorIndexOfFileExtension) ? null : _cursor.getString(_cursorIndexOfFileExtension),
                _cursor.getString(_cursorIndexOfCaseNumber),
                _cursor.isNull(_cursorIndexOfCulture) ? null : _cursor.getString(_cursorIndexOfCulture),
                _cursor.getString(_cursorIndexOfCity),
                _cursor.getInt(_cursorIndexOfImageTypeId),
                _cursor.getString(_cursorIndexOfImagetypeFormat),
                _cursor.getString(_cursorIndexOfCaseRegistrationTime),
                _cursor.getString(_cursorIndexOfFileName),
                _cursor.getInt(_cursorIndexOfIsPhotoCompleted) != 0,
                _cursor.getString(_cursorIndexOfImageCaptureTime),
                _cursor.getString(_cursorIndexOfImageCaptureTimeStamp),
                _cursor.getInt(_cursorIndexOfIsUpload) != 0,
                _cursor.getString(_cursorIndexOfAttachmentPath));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed first and the pooled query released after it. From then on
          // _statement must not be used, since a later acquire may hand it out again.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The same flag pattern as getPendingRemoteSurveys, over crmattachment; for example, false
  // returns the attachments stored with isUpload 0.
  @Override
  public Object getCrmAttachments(final boolean isUpload,
      final Continuation<? super List<? extends CrmAttachment>> $completion) {
    final String _sql = "SELECT * FROM crmattachment WHERE isUpload = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, isUpload ? 1 : 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CrmAttachment>>() {
      @Override
      @NonNull
      public List<CrmAttachment> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfMobileUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileUserId");
          final int _cursorIndexOfAttachmentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentPath");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentExtension");
          final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
          final int _cursorIndexOfIsObjection = CursorUtil.getColumnIndexOrThrow(_cursor, "isObjection");
          final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
          final List<CrmAttachment> _result = new ArrayList<CrmAttachment>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The CrmAttachment constructor takes seven values. id and appLanguage are not among
            // them, so they are set through setters right after construction.
            final CrmAttachment _item = new CrmAttachment(
                _cursor.isNull(_cursorIndexOfTicketId) ? null : _cursor.getString(_cursorIndexOfTicketId),
                _cursor.isNull(_cursorIndexOfMobileUserId) ? null : _cursor.getString(_cursorIndexOfMobileUserId),
                _cursor.getString(_cursorIndexOfAttachmentPath),
                _cursor.isNull(_cursorIndexOfAttachmentName) ? null : _cursor.getString(_cursorIndexOfAttachmentName),
                _cursor.isNull(_cursorIndexOfAttachmentExtension) ? null : _cursor.getString(_cursorIndexOfAttachmentExtension),
                _cursor.getInt(_cursorIndexOfIsUpload) != 0,
                _cursor.getInt(_cursorIndexOfIsObjection) != 0);
            // id is set from the stored key, so a later insert of this object binds a non-zero id
            // and no new key is assigned.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setAppLanguage(_cursor.isNull(_cursorIndexOfAppLanguage) ? null : _cursor.getString(_cursorIndexOfAppLanguage));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Only builds and binds the query; the shared reader takes it from here and releases it.
  @Override
  public Object getClaimDocuments(final boolean uploadStatus,
      final Continuation<? super List<ClaimDocumentDB>> $completion) {
    final String _sql = "SELECT * FROM ClaimDocumentsDB WHERE UploadStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, uploadStatus ? 1 : 0);
    return queryClaimDocuments(_statement, $completion);
  }

  // For example, (false, 7) selects rows WHERE UploadStatus = 0 AND CRID = 7. Both arguments are
  // bound before the shared reader runs.
  @Override
  public Object getClaimDocumentsByCrid(final boolean uploadStatus, final int crid,
      final Continuation<? super List<ClaimDocumentDB>> $completion) {
    final String _sql = "SELECT * FROM ClaimDocumentsDB WHERE UploadStatus = ? AND CRID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, uploadStatus ? 1 : 0);
    _statement.bindLong(2, crid);
    return queryClaimDocuments(_statement, $completion);
  }

  /** Both claim-document queries read the same columns into the same entity. */
  private Object queryClaimDocuments(final RoomSQLiteQuery _statement,
      final Continuation<? super List<ClaimDocumentDB>> $completion) {
    // Takes ownership of the statement and releases it in the finally inside the Callable. Callers
    // must not release or reuse it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ClaimDocumentDB>>() {
      @Override
      @NonNull
      public List<ClaimDocumentDB> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfCRID = CursorUtil.getColumnIndexOrThrow(_cursor, "CRID");
          final int _cursorIndexOfNationalId = CursorUtil.getColumnIndexOrThrow(_cursor, "NationalId");
          final int _cursorIndexOfDocumentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "DocumentPath");
          final int _cursorIndexOfDocumentPathExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "DocumentPathExtension");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "UploadStatus");
          final int _cursorIndexOfIsRMIUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isRMIUpload");
          final int _cursorIndexOfCRDocumentID = CursorUtil.getColumnIndexOrThrow(_cursor, "cRDocumentID");
          final List<ClaimDocumentDB> _result = new ArrayList<ClaimDocumentDB>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // ID, CRID and cRDocumentID are read as int and the two flags through != 0. The
            // strings are read without isNull because the insert binds them with bindString.
            final ClaimDocumentDB _item = new ClaimDocumentDB(
                _cursor.getInt(_cursorIndexOfID),
                _cursor.getInt(_cursorIndexOfCRID),
                _cursor.getString(_cursorIndexOfNationalId),
                _cursor.getString(_cursorIndexOfDocumentPath),
                _cursor.getString(_cursorIndexOfDocumentPathExtension),
                _cursor.getInt(_cursorIndexOfUploadStatus) != 0,
                _cursor.getInt(_cursorIndexOfIsRMIUpload) != 0,
                _cursor.getInt(_cursorIndexOfCRDocumentID));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists second-phase images by their flag; each row is turned into an entity by
  // readRemoteSurveyingPhase2.
  @Override
  public Object getPendingRemoteSurveyingPhase2Images(final boolean isUpload,
      final Continuation<? super List<RemoteSurveyingPhase2DB>> $completion) {
    final String _sql = "SELECT * FROM remoteSurveyingPhase2DB WHERE isUpload = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, isUpload ? 1 : 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RemoteSurveyingPhase2DB>>() {
      @Override
      @NonNull
      public List<RemoteSurveyingPhase2DB> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RemoteSurveyingPhase2DB> _result = new ArrayList<RemoteSurveyingPhase2DB>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // readRemoteSurveyingPhase2 looks the 17 column indices up again for every row it
            // reads.
            _result.add(readRemoteSurveyingPhase2(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The Callable either returns one entity or throws, so a missing id reaches the coroutine as an
  // IllegalStateException.
  @Override
  public Object getRemoteSurveyingPhase2ById(final long id,
      final Continuation<? super RemoteSurveyingPhase2DB> $completion) {
    final String _sql = "SELECT * FROM remoteSurveyingPhase2DB WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RemoteSurveyingPhase2DB>() {
      @Override
      @NonNull
      public RemoteSurveyingPhase2DB call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The Kotlin return type is not nullable, so an empty result is an error, as in Room.
          if (!_cursor.moveToFirst()) {
            throw new IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.dradario.publicapp.model.RemoteSurveyingPhase2DB>.");
          }
          // Only the first row is read; the id filter selects the row.
          return readRemoteSurveyingPhase2(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // RequestId IS ? is used instead of = ?, so a null requestId counts the rows whose RequestId is
  // NULL, while = would match none. For example, (null, "1", 3, false) counts rows with RequestId
  // NULL, PartyNo '1', ImageTypeId 3 and isUpload 0.
  @Override
  public Object getRemoteSurveyingPhase2Count(final String requestId, final String partyNo,
      final int imageTypeId, final boolean isUpload, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM remoteSurveyingPhase2DB WHERE RequestId IS ? AND PartyNo = ? AND ImageTypeId = ? AND isUpload = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Null goes through bindNull, which the IS comparison matches against stored NULLs.
    if (requestId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, requestId);
    }
    // partyNo is bound with bindString and must not be null; PartyNo uses =, not IS.
    _statement.bindString(2, partyNo);
    _statement.bindLong(3, imageTypeId);
    _statement.bindLong(4, isUpload ? 1 : 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) always yields one row.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /** Reads the row under the cursor; the column indices are looked up by name. */
  private static RemoteSurveyingPhase2DB readRemoteSurveyingPhase2(final Cursor _cursor) {
    // The cursor must already sit on a row; callers move it with moveToNext or moveToFirst before
    // calling.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "RequestId");
    final int _cursorIndexOfRequestNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "RequestNumber");
    final int _cursorIndexOfMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "MobileNo");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
    final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "FileExtension");
    final int _cursorIndexOfPartyNo = CursorUtil.getColumnIndexOrThrow(_cursor, "PartyNo");
    final int _cursorIndexOfPartyId = CursorUtil.getColumnIndexOrThrow(_cursor, "PartyId");
    final int _cursorIndexOfCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "Culture");
    final int _cursorIndexOfImageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageTypeId");
    final int _cursorIndexOfCaseRegistrationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CaseRegistrationTime");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "FileName");
    final int _cursorIndexOfImageCaptureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageCaptureTime");
    final int _cursorIndexOfImageCaptureTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageCaptureTimeStamp");
    final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
    final int _cursorIndexOfAttachmentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentPath");
    // Arguments follow the insert's column order. The seven columns the adapter binds through
    // bindNullableString are guarded with isNull, and the rest are read directly.
    return new RemoteSurveyingPhase2DB(
        _cursor.getLong(_cursorIndexOfId),
        _cursor.isNull(_cursorIndexOfRequestId) ? null : _cursor.getString(_cursorIndexOfRequestId),
        _cursor.isNull(_cursorIndexOfRequestNumber) ? null : _cursor.getString(_cursorIndexOfRequestNumber),
        _cursor.isNull(_cursorIndexOfMobileNo) ? null : _cursor.getString(_cursorIndexOfMobileNo),
        _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getString(_cursorIndexOfLatitude),
        _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getString(_cursorIndexOfLongitude),
        _cursor.isNull(_cursorIndexOfFileExtension) ? null : _cursor.getString(_cursorIndexOfFileExtension),
        _cursor.getString(_cursorIndexOfPartyNo),
        _cursor.getString(_cursorIndexOfPartyId),
        _cursor.isNull(_cursorIndexOfCulture) ? null : _cursor.getString(_cursorIndexOfCulture),
        _cursor.getInt(_cursorIndexOfImageTypeId),
        _cursor.getString(_cursorIndexOfCaseRegistrationTime),
        _cursor.getString(_cursorIndexOfFileName),
        _cursor.getString(_cursorIndexOfImageCaptureTime),
        _cursor.getString(_cursorIndexOfImageCaptureTimeStamp),
        _cursor.getInt(_cursorIndexOfIsUpload) != 0,
        _cursor.getString(_cursorIndexOfAttachmentPath));
  }

  // Every adapter and query uses this helper for columns that may hold NULL, since bindString does
  // not accept null.
  private static void bindNullableString(final SupportSQLiteStatement statement, final int index,
      final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /** No column of these tables needs a type converter. */
  @NonNull
  public static List<Class<?>> getConverters() {
    return Collections.emptyList();
  }

  // Stores one TrackSurveyorEntity with an adapter built per call inside a transaction. INSERT OR
  // ABORT makes a second row with the same non-zero Id fail.
  @Override
  public Object saveTrackData(final com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity trackData,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          new EntityInsertionAdapter<com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
              // Fourteen columns and placeholders; Id is the one passed through nullif, so an
              // entity holding 0 gets a fresh key.
              return "INSERT OR ABORT INTO `TrackSurveyorEntity` (`Id`,`Latitude`,`Longitude`,`MobileUserId`,`ModelTypeID`,`PlateNumber`,`PlateTypeId`,`RequestId`,`SaudiPlateTypeId`,`UserId`,`numberOfPartiesInvolved`,`requestNumber`,`CaseNumber`,`CaseStageId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                @NonNull final com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity entity) {
              // PlateNumber is the only column bound through bindNullableString. Every other
              // string must be non-null, and RequestId is bound as a number with bindLong.
              statement.bindLong(1, entity.getId());
              statement.bindString(2, entity.getLatitude());
              statement.bindString(3, entity.getLongitude());
              statement.bindLong(4, entity.getMobileUserId());
              statement.bindLong(5, entity.getModelTypeID());
              bindNullableString(statement, 6, entity.getPlateNumber());
              statement.bindLong(7, entity.getPlateTypeId());
              statement.bindLong(8, entity.getRequestId());
              statement.bindLong(9, entity.getSaudiPlateTypeId());
              statement.bindString(10, entity.getUserId());
              statement.bindLong(11, entity.getNumberOfPartiesInvolved());
              statement.bindString(12, entity.getRequestNumber());
              statement.bindString(13, entity.getCaseNumber());
              statement.bindLong(14, entity.getCaseStageId());
            }
          }.insert(trackData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // LIMIT 1 returns at most one row. With no ORDER BY, which of several rows sharing a RequestId
  // comes back is not fixed.
  @Override
  public Object getTrackSurveyorEntity(final String requestId,
      final Continuation<? super com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity> $completion) {
    final String _sql = "SELECT * FROM TrackSurveyorEntity WHERE RequestId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // requestId is bound with bindString, so it must not be null.
    _statement.bindString(1, requestId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity>() {
      @Override
      public com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // No track point for the request gives null, which the caller checks for.
          if (!_cursor.moveToFirst()) {
            return null;
          }
          // A single row is read, so each column index is looked up inline once, in the order the
          // constructor takes them.
          return new com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity(
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "Id")),
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude")),
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "MobileUserId")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ModelTypeID")),
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "PlateNumber")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "PlateTypeId")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "RequestId")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "SaudiPlateTypeId")),
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "UserId")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPartiesInvolved")),
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "requestNumber")),
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "CaseNumber")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "CaseStageId")));
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // RMS: the photo guides (GIFs) and the photos taken

  private static final String GIF_INFOS = "SELECT * FROM RemoteSurveyingGIFInfo";

  /** Reads the guide under the cursor; the column indices are looked up by name. */
  private static com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo readGifInfo(final Cursor _cursor) {
    // orderNumber is the one nullable number. Its index is kept in _order because it is used
    // twice, once for isNull and once for getInt.
    final int _order = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
    // The string columns are read with getString, which returns null for a NULL value on Android's
    // SQLite cursor, so no isNull check is needed.
    return new com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "Id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "GIFDescriptionArabic")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "GIFDescriptionEnglish")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "GIFUrlArabic")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "GIFUrlEnglish")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "ImageTypeID")),
        _cursor.isNull(_order) ? null : _cursor.getInt(_order),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePathEnglish")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePathArabic")));
  }

  // Acquires and releases its own pooled query on each run, so the same method reference can run
  // many times: once per suspend read, and again each time the LiveData recomputes. It runs on
  // whichever thread calls it, outside any transaction.
  private List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo> queryGifInfos() {
    // Zero arguments, since GIF_INFOS has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(GIF_INFOS, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readGifInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getRemoteSurveyingGifList(
      final Continuation<? super List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo>> $completion) {
    // Returns the full guide table, with no filter or order. It does the same work as getGifInfos
    // below.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), this::queryGifInfos, $completion);
  }

  @Override
  public Object getGifInfos(
      final Continuation<? super List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo>> $completion) {
    // The same query and executor as getRemoteSurveyingGifList.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), this::queryGifInfos, $completion);
  }

  @Override
  public androidx.lifecycle.LiveData<List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo>> getGifInfosLiveData() {
    // The LiveData reruns queryGifInfos while it is observed, and again after each committed
    // change to RemoteSurveyingGIFInfo. That includes insertGifInfo and both path updates. false
    // means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"RemoteSurveyingGIFInfo"}, false, this::queryGifInfos);
  }

  // INSERT OR REPLACE deletes an existing row with the same non-zero Id and inserts the new one.
  // Saving a guide again therefore overwrites every column, the local file paths included, while
  // an Id of 0 gets a new row.
  @Override
  public Object insertGifInfo(final com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo info,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          new EntityInsertionAdapter<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
              return "INSERT OR REPLACE INTO `RemoteSurveyingGIFInfo` (`Id`,`GIFDescriptionArabic`,`GIFDescriptionEnglish`,`GIFUrlArabic`,`GIFUrlEnglish`,`ImageTypeID`,`orderNumber`,`localFilePathEnglish`,`localFilePathArabic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                @NonNull final com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo entity) {
              statement.bindLong(1, entity.getId());
              bindNullableString(statement, 2, entity.getGIFDescriptionArabic());
              bindNullableString(statement, 3, entity.getGIFDescriptionEnglish());
              bindNullableString(statement, 4, entity.getGIFUrlArabic());
              bindNullableString(statement, 5, entity.getGIFUrlEnglish());
              statement.bindLong(6, entity.getImageTypeID());
              // orderNumber is a boxed Integer, checked for null before unboxing for bindLong.
              if (entity.getOrderNumber() == null) {
                statement.bindNull(7);
              } else {
                statement.bindLong(7, entity.getOrderNumber());
              }
              bindNullableString(statement, 8, entity.getLocalFilePathEnglish());
              bindNullableString(statement, 9, entity.getLocalFilePathArabic());
            }
          }.insert(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The column name is joined into the SQL text because SQLite placeholders bind values, not
  // identifiers. Its only callers are the two methods below, each passing a fixed column name. A
  // new statement is compiled per call and closed in finally.
  private Object updateGifPath(final String column, final String path, final int id,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __db.compileStatement(
            "UPDATE RemoteSurveyingGIFInfo SET " + column + " = ? WHERE Id = ?");
        try {
          // path goes through bindString and must not be null.
          _stmt.bindString(1, path);
          _stmt.bindLong(2, id);
          // The transaction opens after binding. If the update throws, endTransaction rolls it
          // back and the outer finally still closes the statement.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          _stmt.close();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateArabicGifPath(final String path, final int id, final Continuation<? super Unit> $completion) {
    // For example, updateArabicGifPath(p, 5) runs UPDATE RemoteSurveyingGIFInfo SET
    // localFilePathArabic = ? WHERE Id = ? with p and 5.
    return updateGifPath("localFilePathArabic", path, id, $completion);
  }

  @Override
  public Object updateEnglishGifPath(final String path, final int id, final Continuation<? super Unit> $completion) {
    // The same as updateArabicGifPath, but it writes localFilePathEnglish.
    return updateGifPath("localFilePathEnglish", path, id, $completion);
  }

  // Builds the list or count query on the request, party, image type and flag filter, and binds
  // its four arguments. The caller owns the returned query and must release it. RequestId uses IS,
  // so a null requestId matches stored NULLs.
  private static RoomSQLiteQuery partyImagesQuery(final String select, final String requestId,
      final String partyNo, final int imageTypeId, final boolean isUpload) {
    // Only the exact text "SELECT *" gets ORDER BY id. A count returns one row and needs no order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(select
        + " FROM remoteSurveyingPhase2DB WHERE RequestId IS ? AND PartyNo = ? AND ImageTypeId = ? AND isUpload = ?"
        + (select.equals("SELECT *") ? " ORDER BY id" : ""), 4);
    if (requestId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, requestId);
    }
    _statement.bindString(2, partyNo);
    _statement.bindLong(3, imageTypeId);
    _statement.bindLong(4, isUpload ? 1 : 0);
    return _statement;
  }

  // Returns the matching rows sorted by id ascending. The query is built before the Callable and
  // released inside it.
  @Override
  public Object getRemoteSurveyingImages(final String requestId, final String partyNo,
      final int imageTypeId, final boolean isUpload,
      final Continuation<? super List<RemoteSurveyingPhase2DB>> $completion) {
    final RoomSQLiteQuery _statement = partyImagesQuery("SELECT *", requestId, partyNo, imageTypeId, isUpload);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<RemoteSurveyingPhase2DB>>() {
      @Override
      @NonNull
      public List<RemoteSurveyingPhase2DB> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RemoteSurveyingPhase2DB> _result = new ArrayList<RemoteSurveyingPhase2DB>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readRemoteSurveyingPhase2(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Blocking, not suspending: the query runs on the calling thread and the count comes back
  // directly. It returns 0 when nothing matches.
  @Override
  public int getRemoteSurveyingImageCount(final String requestId,
      final String partyNo, final int imageTypeId, final boolean isUpload) {
    // Throws if called from inside a transaction opened by a suspending transaction block, where a
    // blocking query on this thread is not allowed.
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = partyImagesQuery("SELECT COUNT(*)", requestId, partyNo, imageTypeId, isUpload);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The count query builds the same WHERE clause as getRemoteSurveyingImages, so this number
      // equals the size of the list that call would return for the same arguments.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
