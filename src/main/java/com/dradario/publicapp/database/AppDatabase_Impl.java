/*
 * Defines the concrete Room database for 28 SQLite tables: it creates them, drops them, checks
 * their shape, watches them for changes, and hands out one LocalDataSourceImpl as the data access
 * object. Room opens the file through createOpenHelper. That helper's delegate creates every table
 * on a new file and drops them all on a destructive migration. When asked to validate, it compares
 * each live table against the column list expected here. The identity hash that createAllTables
 * writes into room_master_table must equal the first hash passed to RoomOpenHelper, so the two
 * literals change together. The invalidation tracker lists the same 28 tables, and getDao builds
 * the data source on first use, passing it this database.
 */
package com.dradario.publicapp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import datasource.LocalDataSource;
import datasource.LocalDataSourceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass of AppDatabase that fills in the abstract Room hooks for this schema. The warning
 * suppression covers unchecked generic casts and deprecated Room calls made below, not a runtime
 * behaviour.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Data source cached by getDao. It stays null until the first call and is never reset
  // afterwards. It is volatile so that a thread reading it outside the lock in getDao sees the
  // instance another thread assigned inside the lock.
  private volatile LocalDataSource dao;

  // Room calls this while initialising the database object, before the tracker or any query uses
  // the file. It wraps the schema logic in a RoomOpenHelper callback and puts that callback into a
  // SupportSQLiteOpenHelper configuration with the app context and database name. It then lets the
  // factory carried in the Room configuration build the helper that actually opens SQLite.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer given to the Delegate is the schema version Room compares with the version
    // stored in an existing file. Raising it means an older file must pass through a migration
    // from the builder or through dropAllTables. The two strings closing this constructor are the
    // identity hash and the legacy hash that the helper checks against room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(36) {
      // Builds the whole schema on a file that has none yet. Every statement uses IF NOT EXISTS,
      // so running it over a file that already holds some of these tables adds only the missing
      // ones and leaves the others, including their old columns, untouched. Names, types, NOT NULL
      // flags and primary keys here must agree exactly with the TableInfo objects in
      // onValidateSchema, or that check fails on this same schema.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key imageTypeID is supplied by the caller rather than assigned by SQLite, so two
        // rows with the same ID collide on the primary key. All ten columns are NOT NULL, so every
        // value must be present when a row is written. The capacity of 10 given to the matching
        // map in onValidateSchema equals this column count.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `imagecategorytype` (`imageTypeID` INTEGER NOT NULL, `imageTypeArabicName` TEXT NOT NULL, `imageTypeEnglishName` TEXT NOT NULL, `imageTypeHindiName` TEXT NOT NULL, `imageTypeUrduName` TEXT NOT NULL, `maxNumber` INTEGER NOT NULL, `minNumber` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `captureCount` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`imageTypeID`))");
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and never reuses a value,
        // even after the newest row is deleted. For example, after ids 1, 2 and 3 and a delete of
        // 3, the next insert still gets 4. attachmentPath is the only TEXT column that may not be
        // NULL; ticketId, mobileUserId, attachmentName, attachmentExtension and appLanguage may be
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `crmattachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketId` TEXT, `mobileUserId` TEXT, `attachmentPath` TEXT NOT NULL, `attachmentName` TEXT, `attachmentExtension` TEXT, `isUpload` INTEGER NOT NULL, `isObjection` INTEGER NOT NULL, `appLanguage` TEXT)");
        // Twelve columns, and emailID is the only one allowed to be NULL. insuranceID and
        // insCityID are ordinary integers with no foreign key. Nothing in the schema stops a city
        // row from naming an insurance ID that has no row in insurancecompanyentity, and deleting
        // a company leaves its cities in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cityentity` (`cityID` INTEGER NOT NULL, `cityArabicName` TEXT NOT NULL, `cityEnglishName` TEXT NOT NULL, `cityShortName` TEXT NOT NULL, `countryID` INTEGER NOT NULL, `departmentCode` TEXT NOT NULL, `divisionCode` TEXT NOT NULL, `status` INTEGER NOT NULL, `cRInsuranceCityBranchID` INTEGER NOT NULL, `insuranceID` INTEGER NOT NULL, `insCityID` INTEGER NOT NULL, `emailID` TEXT, PRIMARY KEY(`cityID`))");
        // insuranceArabicName is NOT NULL while the English name and every contact field may be
        // NULL. A row therefore needs at least the Arabic name, and readers of
        // insuranceEnglishName must handle NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `insurancecompanyentity` (`insuranceID` INTEGER NOT NULL, `insurancePhone` TEXT, `insuranceArabicName` TEXT NOT NULL, `insuranceEnglishName` TEXT, `insuranceEmailId` TEXT, `website` TEXT, `companyLogoPath` TEXT, PRIMARY KEY(`insuranceID`))");
        // Seventeen columns in a table keyed by an autoincrement id. Several columns share a name
        // with a table defined here, such as saudiPlateTypes, paymentMode or cRTypes, but each is
        // a single TEXT value in this row and has no foreign key to that table. Only
        // liabilityPercentage, calculateBy and birthDate are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `claimdropdownentity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manufacutreYears` TEXT, `saudiPlateTypes` TEXT, `vehiclePlateTypes` TEXT, `insuranceTypeMasters` TEXT, `vehicleRegistrationTypeMasters` TEXT, `liabilityPercentage` TEXT NOT NULL, `calculateBy` TEXT NOT NULL, `claimantLegalStatusMasters` TEXT, `policyHolderType` TEXT, `birthDate` TEXT NOT NULL, `paymentMode` TEXT, `licenseTypeMasters` TEXT, `vehicleType` TEXT, `cRTypes` TEXT, `cRDamageTypeMasters` TEXT, `claimantAddressType` TEXT)");
        // The table name is spelled manufacutreyears, and every drop, read and tracker entry below
        // uses that exact spelling. listOrder is TEXT, so an ORDER BY on it sorts as text: "10"
        // comes before "9" unless the value is cast to a number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `manufacutreyears` (`manufactureYearID` INTEGER NOT NULL, `manufactureYearArabicDescription` TEXT NOT NULL, `manufactureYearEnglishDescription` TEXT NOT NULL, `manufactureYearHindi` TEXT, `manufactureYearUrdu` TEXT, `listOrder` TEXT NOT NULL, PRIMARY KEY(`manufactureYearID`))");
        // Keyed by plateID. Unlike manufacutreyears, every name column here may be NULL while
        // listOrder is still required TEXT. The same text-ordering rule applies: "2" sorts after
        // "10".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicleplatetypes` (`plateID` INTEGER NOT NULL, `plateArabicName` TEXT, `plateEnglishName` TEXT, `plateHindiName` TEXT, `plateUrduName` TEXT, `listOrder` TEXT NOT NULL, PRIMARY KEY(`plateID`))");
        // The first of six tables with the same two-column shape: an integer value that is the
        // primary key and a required text label. The other five are claimantAddressType,
        // PolicyHolderType, calculateby, birthdate and vehicletype. A second row with the same
        // value collides on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `paymentmode` (`value` INTEGER NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`value`))");
        // Seven required columns. insertedDatetime is stored as TEXT, so SQLite does no date
        // checking and comparisons on it follow string order. The integer plate type key is
        // supplied by the caller.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `saudiplatetypes` (`saudiPlateTypeID` INTEGER NOT NULL, `saudiPlateTypeEnglishName` TEXT NOT NULL, `saudiPlateTypeArabicName` TEXT NOT NULL, `status` INTEGER NOT NULL, `insertedBy` INTEGER NOT NULL, `insertedDatetime` TEXT NOT NULL, `najmNetPlateTypeID` INTEGER NOT NULL, PRIMARY KEY(`saudiPlateTypeID`))");
        // Keeps English, Arabic, Hindi and Urdu names, all of which may be NULL, plus a required
        // caseTypeID and isActive. crtype_table further down has the same key and columns except
        // the Hindi and Urdu names. The two are separate tables, so a change to one does not reach
        // the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `crtypes` (`cRTypeID` INTEGER NOT NULL, `cRTypeName` TEXT, `caseTypeID` INTEGER NOT NULL, `cRTypeEnglishName` TEXT, `cRTypeArabicName` TEXT, `cRTypeHindiName` TEXT, `cRTypeUrduName` TEXT, `isActive` INTEGER NOT NULL, `updatedBy` TEXT, `updatedDateTime` TEXT, PRIMARY KEY(`cRTypeID`))");
        // isSelect is an INTEGER without NOT NULL, so a read can find NULL there. This differs
        // from isSelected in imagecategorytype, which is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `crdamagetypemasters` (`cRTypeDetailID` INTEGER NOT NULL, `cRTypeDetailEnglishName` TEXT, `cRTypeDetailArabicName` TEXT, `cRTypeDetailHindiName` TEXT, `cRTypeDetailUrduName` TEXT, `isSelect` INTEGER, PRIMARY KEY(`cRTypeDetailID`))");
        // Both name columns may be NULL, but insertedBy and createdDate are required. createdDate
        // is plain TEXT with no default, so each insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `claimantlegalstatusmasters` (`claimantLegalStatusID` INTEGER NOT NULL, `claimantLegalStatusArabicName` TEXT, `claimantLegalStatusEnglishName` TEXT, `insertedBy` INTEGER NOT NULL, `createdDate` TEXT NOT NULL, PRIMARY KEY(`claimantLegalStatusID`))");
        // The table name is mixed case. SQLite matches table names without regard to case, but the
        // drop, validation and tracker entries all repeat this exact spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `claimantAddressType` (`value` INTEGER NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`value`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PolicyHolderType` (`value` INTEGER NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`value`))");
        // Same value and text shape as paymentmode. claimdropdownentity also has a NOT NULL
        // calculateBy column, but that column is TEXT and is not tied to this table by any key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calculateby` (`value` INTEGER NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`value`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `birthdate` (`value` INTEGER NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`value`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicletype` (`value` INTEGER NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`value`))");
        // The mixed-case name licenseTypeMasters is spelled identically in the drop list, the
        // TableInfo read and the tracker list. Both descriptions and the insert metadata are
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `licenseTypeMasters` (`licenseTypeId` INTEGER NOT NULL, `licenseTypeArabicDescription` TEXT NOT NULL, `licenseTypeEnglishDescription` TEXT NOT NULL, `insertedBy` INTEGER NOT NULL, `insertedDatetime` TEXT NOT NULL, PRIMARY KEY(`licenseTypeId`))");
        // A plain id and required name pair. The ID is supplied by the caller, so reloading the
        // same IDs collides on the key rather than adding rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicleregistrationtypemasters` (`vehicleRegistrationTypeID` INTEGER NOT NULL, `vehicleRegistrationTypeName` TEXT NOT NULL, PRIMARY KEY(`vehicleRegistrationTypeID`))");
        // Same id and name shape as vehicleregistrationtypemasters. It has no link to the
        // insuranceTypeMasters TEXT column in claimdropdownentity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `insurancetypemasters` (`insuranceTypeID` INTEGER NOT NULL, `insuranceTypeName` TEXT NOT NULL, PRIMARY KEY(`insuranceTypeID`))");
        // Eight columns: crtypes without the Hindi and Urdu names. The key cRTypeID is supplied by
        // the caller, so the same ID can exist in both crtypes and crtype_table without conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `crtype_table` (`cRTypeID` INTEGER NOT NULL, `cRTypeName` TEXT, `caseTypeID` INTEGER NOT NULL, `cRTypeEnglishName` TEXT, `cRTypeArabicName` TEXT, `isActive` INTEGER NOT NULL, `updatedBy` TEXT, `updatedDateTime` TEXT, PRIMARY KEY(`cRTypeID`))");
        // All six columns are required. status and insertedBy are integers, while createdDate is
        // free TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bank_table` (`cRBankID` INTEGER NOT NULL, `cRBankEnglishName` TEXT NOT NULL, `cRBankArabicName` TEXT NOT NULL, `status` INTEGER NOT NULL, `insertedBy` INTEGER NOT NULL, `createdDate` TEXT NOT NULL, PRIMARY KEY(`cRBankID`))");
        // Autoincrement id, plus a cRID that may be NULL. All other columns are required,
        // including the document, national ID and file fields. IsUploaded starts with a capital I,
        // unlike isUpload in other tables, and that spelling must match wherever the column is
        // queried.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bank_claimattachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cRID` INTEGER, `cRDocumentID` INTEGER NOT NULL, `nationalId` TEXT NOT NULL, `fileActualName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileExtension` TEXT NOT NULL, `IsUploaded` INTEGER NOT NULL)");
        // The key column is upper-case ID with AUTOINCREMENT. Here CRID is NOT NULL, whereas cRID
        // in bank_claimattachment may be NULL, so the two tables do not accept the same rows.
        // UploadStatus and isRMIUpload are separate required integer flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClaimDocumentsDB` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CRID` INTEGER NOT NULL, `NationalId` TEXT NOT NULL, `DocumentPath` TEXT NOT NULL, `DocumentPathExtension` TEXT NOT NULL, `UploadStatus` INTEGER NOT NULL, `isRMIUpload` INTEGER NOT NULL, `cRDocumentID` INTEGER NOT NULL)");
        // Fifteen columns, keyed by an autoincrement id. CaseInfoId, FileExtension and Culture are
        // the only columns that may be NULL. Times and timestamps are stored as TEXT, so ordering
        // by ImageCaptureTimeStamp is string order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remoteSurveyingDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CaseInfoId` INTEGER, `FileExtension` TEXT, `CaseNumber` TEXT NOT NULL, `Culture` TEXT, `City` TEXT NOT NULL, `ImageTypeId` INTEGER NOT NULL, `ImagetypeFormat` TEXT NOT NULL, `CaseRegistrationTime` TEXT NOT NULL, `FileName` TEXT NOT NULL, `IsPhotoCompleted` INTEGER NOT NULL, `ImageCaptureTime` TEXT NOT NULL, `ImageCaptureTimeStamp` TEXT NOT NULL, `isUpload` INTEGER NOT NULL, `attachmentPath` TEXT NOT NULL)");
        // Seventeen columns. Unlike remoteSurveyingDB, this table has no CaseNumber, City,
        // ImagetypeFormat or IsPhotoCompleted columns. It adds request, party and location fields
        // instead. latitude and longitude are TEXT that may be NULL, while PartyNo and PartyId are
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remoteSurveyingPhase2DB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `RequestId` TEXT, `RequestNumber` TEXT, `MobileNo` TEXT, `latitude` TEXT, `longitude` TEXT, `FileExtension` TEXT, `PartyNo` TEXT NOT NULL, `PartyId` TEXT NOT NULL, `Culture` TEXT, `ImageTypeId` INTEGER NOT NULL, `CaseRegistrationTime` TEXT NOT NULL, `FileName` TEXT NOT NULL, `ImageCaptureTime` TEXT NOT NULL, `ImageCaptureTimeStamp` TEXT NOT NULL, `isUpload` INTEGER NOT NULL, `attachmentPath` TEXT NOT NULL)");
        // The key is capitalised Id with AUTOINCREMENT. Only ImageTypeID is required; the
        // descriptions, remote URLs, local file paths per language and orderNumber may all be
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteSurveyingGIFInfo` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GIFDescriptionArabic` TEXT, `GIFDescriptionEnglish` TEXT, `GIFUrlArabic` TEXT, `GIFUrlEnglish` TEXT, `ImageTypeID` INTEGER NOT NULL, `orderNumber` INTEGER, `localFilePathEnglish` TEXT, `localFilePathArabic` TEXT)");
        // Fourteen columns. Latitude and Longitude are required TEXT here, unlike the columns that
        // may be NULL in remoteSurveyingPhase2DB. PlateNumber is the only column besides the key
        // that is not NOT NULL, and Id is assigned by AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackSurveyorEntity` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Latitude` TEXT NOT NULL, `Longitude` TEXT NOT NULL, `MobileUserId` INTEGER NOT NULL, `ModelTypeID` INTEGER NOT NULL, `PlateNumber` TEXT, `PlateTypeId` INTEGER NOT NULL, `RequestId` INTEGER NOT NULL, `SaudiPlateTypeId` INTEGER NOT NULL, `UserId` TEXT NOT NULL, `numberOfPartiesInvolved` INTEGER NOT NULL, `requestNumber` TEXT NOT NULL, `CaseNumber` TEXT NOT NULL, `CaseStageId` INTEGER NOT NULL)");
        // Room's bookkeeping table, which holds the schema identity hash. It is created here but
        // left out of dropAllTables and the invalidation tracker, so a destructive migration keeps
        // it and writes to it notify no observers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one row however often this runs. The
        // hash literal is the same string as the identity hash passed to RoomOpenHelper at the end
        // of the delegate. If only one of the two is edited, the stored and expected hashes
        // differ.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4bf6317b8dcdacabc4de2c001bb81f8')");
      }

      // Room runs this when a version change has no migration and destructive fallback is allowed.
      // Every table that createAllTables makes is dropped here, in the same order. A table missing
      // from this list would survive with its old columns: createAllTables skips it because of IF
      // NOT EXISTS, and validation would then fail.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `imagecategorytype`");
        _db.execSQL("DROP TABLE IF EXISTS `crmattachment`");
        _db.execSQL("DROP TABLE IF EXISTS `cityentity`");
        _db.execSQL("DROP TABLE IF EXISTS `insurancecompanyentity`");
        _db.execSQL("DROP TABLE IF EXISTS `claimdropdownentity`");
        _db.execSQL("DROP TABLE IF EXISTS `manufacutreyears`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicleplatetypes`");
        _db.execSQL("DROP TABLE IF EXISTS `paymentmode`");
        _db.execSQL("DROP TABLE IF EXISTS `saudiplatetypes`");
        _db.execSQL("DROP TABLE IF EXISTS `crtypes`");
        _db.execSQL("DROP TABLE IF EXISTS `crdamagetypemasters`");
        _db.execSQL("DROP TABLE IF EXISTS `claimantlegalstatusmasters`");
        _db.execSQL("DROP TABLE IF EXISTS `claimantAddressType`");
        _db.execSQL("DROP TABLE IF EXISTS `PolicyHolderType`");
        _db.execSQL("DROP TABLE IF EXISTS `calculateby`");
        _db.execSQL("DROP TABLE IF EXISTS `birthdate`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicletype`");
        _db.execSQL("DROP TABLE IF EXISTS `licenseTypeMasters`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicleregistrationtypemasters`");
        _db.execSQL("DROP TABLE IF EXISTS `insurancetypemasters`");
        _db.execSQL("DROP TABLE IF EXISTS `crtype_table`");
        _db.execSQL("DROP TABLE IF EXISTS `bank_table`");
        _db.execSQL("DROP TABLE IF EXISTS `bank_claimattachment`");
        _db.execSQL("DROP TABLE IF EXISTS `ClaimDocumentsDB`");
        _db.execSQL("DROP TABLE IF EXISTS `remoteSurveyingDB`");
        _db.execSQL("DROP TABLE IF EXISTS `remoteSurveyingPhase2DB`");
        _db.execSQL("DROP TABLE IF EXISTS `RemoteSurveyingGIFInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackSurveyorEntity`");
        // mCallbacks is the builder's callback list and can be null when none were added. The
        // indexed loop calls each callback in list order. onDestructiveMigration runs after all
        // drops, so callbacks see a database with none of these tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // By this point createAllTables has already built the tables, so the only work left is to
      // give each registered callback, in order, the chance to seed data on the new file.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open after creation or migration has finished. The order matters: the
      // database field is set first, change tracking is prepared next, and only then do user
      // callbacks run. That way any query a callback issues goes through a database object that is
      // ready and tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on the RoomDatabase base class. The invalidation tracker set
        // up on the next step, and later queries, use this connection.
        mDatabase = _db;
        // Prepares change tracking on this connection before any callback runs, so writes made
        // from a callback's onOpen also reach observers of the 28 tracked tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations run, this removes any full-text-search sync triggers left in the file, so
      // stale triggers from an older schema do not fire on the new tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the open file, one table at a time, in the same order as createAllTables. The first
      // mismatch returns at once with a message naming the table and showing both shapes, so only
      // that table is reported even if later ones also differ. If all 28 match, it returns a valid
      // result.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's starting capacity matches this table's ten columns and is only a sizing hint.
        // The columns are compared by name and content, not by insertion order.
        final HashMap<String, TableInfo.Column> _columnsImagecategorytype = new HashMap<String, TableInfo.Column>(10);
        // The Column arguments are, in order: name, declared type, NOT NULL flag, position in the
        // primary key (1 for the first key column, 0 for columns outside the key), default value,
        // and where the definition came from. This marks imageTypeID as the sole key column,
        // matching PRIMARY KEY(imageTypeID) in the CREATE statement.
        _columnsImagecategorytype.put("imageTypeID", new TableInfo.Column("imageTypeID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("imageTypeArabicName", new TableInfo.Column("imageTypeArabicName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("imageTypeEnglishName", new TableInfo.Column("imageTypeEnglishName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("imageTypeHindiName", new TableInfo.Column("imageTypeHindiName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("imageTypeUrduName", new TableInfo.Column("imageTypeUrduName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("maxNumber", new TableInfo.Column("maxNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("minNumber", new TableInfo.Column("minNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("captureCount", new TableInfo.Column("captureCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagecategorytype.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign key and index sets are empty, matching the CREATE statement. Adding
        // either to the SQL without adding it here, or the reverse, makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysImagecategorytype = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImagecategorytype = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImagecategorytype = new TableInfo("imagecategorytype", _columnsImagecategorytype, _foreignKeysImagecategorytype, _indicesImagecategorytype);
        // Reads the live table's columns, foreign keys and indices from SQLite. If the table is
        // missing, the result holds no columns, so the equality check below fails and the message
        // shows an empty found shape.
        final TableInfo _existingImagecategorytype = TableInfo.read(_db, "imagecategorytype");
        // A false result tells the open helper that the file does not match the expected schema.
        // The message names the table, the entity class, the expected shape and the shape actually
        // found.
        if (! _infoImagecategorytype.equals(_existingImagecategorytype)) {
          return new RoomOpenHelper.ValidationResult(false, "imagecategorytype(com.dradario.publicapp.model.ImageCategoryType).\n"
                  + " Expected:\n" + _infoImagecategorytype + "\n"
                  + " Found:\n" + _existingImagecategorytype);
        }
        // Nine columns. id carries NOT NULL and key position 1 even though SQLite assigns it,
        // because the CREATE statement declares it NOT NULL. If that flag is dropped from one
        // side, the comparison fails.
        final HashMap<String, TableInfo.Column> _columnsCrmAttachment = new HashMap<String, TableInfo.Column>(9);
        _columnsCrmAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // ticketId is marked as allowed to be NULL, matching the CREATE statement. The other
        // columns of this table that may be NULL are mobileUserId, attachmentName,
        // attachmentExtension and appLanguage.
        _columnsCrmAttachment.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrmAttachment.put("mobileUserId", new TableInfo.Column("mobileUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrmAttachment.put("attachmentPath", new TableInfo.Column("attachmentPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrmAttachment.put("attachmentName", new TableInfo.Column("attachmentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrmAttachment.put("attachmentExtension", new TableInfo.Column("attachmentExtension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrmAttachment.put("isUpload", new TableInfo.Column("isUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrmAttachment.put("isObjection", new TableInfo.Column("isObjection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrmAttachment.put("appLanguage", new TableInfo.Column("appLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrmAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrmAttachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrmAttachment = new TableInfo("crmattachment", _columnsCrmAttachment, _foreignKeysCrmAttachment, _indicesCrmAttachment);
        final TableInfo _existingCrmAttachment = TableInfo.read(_db, "crmattachment");
        if (! _infoCrmAttachment.equals(_existingCrmAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "crmattachment(com.dradario.publicapp.ui.contactus.model.CRMAttachment).\n"
                  + " Expected:\n" + _infoCrmAttachment + "\n"
                  + " Found:\n" + _existingCrmAttachment);
        }
        // Twelve columns, with cityID the only key column. The NOT NULL flags here must track the
        // SQL: eleven true and one false, for emailID.
        final HashMap<String, TableInfo.Column> _columnsCityentity = new HashMap<String, TableInfo.Column>(12);
        _columnsCityentity.put("cityID", new TableInfo.Column("cityID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("cityArabicName", new TableInfo.Column("cityArabicName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("cityEnglishName", new TableInfo.Column("cityEnglishName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("cityShortName", new TableInfo.Column("cityShortName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("countryID", new TableInfo.Column("countryID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("departmentCode", new TableInfo.Column("departmentCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("divisionCode", new TableInfo.Column("divisionCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("cRInsuranceCityBranchID", new TableInfo.Column("cRInsuranceCityBranchID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("insuranceID", new TableInfo.Column("insuranceID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("insCityID", new TableInfo.Column("insCityID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityentity.put("emailID", new TableInfo.Column("emailID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCityentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCityentity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCityentity = new TableInfo("cityentity", _columnsCityentity, _foreignKeysCityentity, _indicesCityentity);
        final TableInfo _existingCityentity = TableInfo.read(_db, "cityentity");
        if (! _infoCityentity.equals(_existingCityentity)) {
          return new RoomOpenHelper.ValidationResult(false, "cityentity(com.dradario.publicapp.ui.ecr.model.CityEntity).\n"
                  + " Expected:\n" + _infoCityentity + "\n"
                  + " Found:\n" + _existingCityentity);
        }
        // insuranceID is key position 1. insuranceArabicName is the one required TEXT column,
        // matching the SQL where the English name, phone, email, website and logo path may be
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsInsurancecompanyentity = new HashMap<String, TableInfo.Column>(7);
        _columnsInsurancecompanyentity.put("insuranceID", new TableInfo.Column("insuranceID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInsurancecompanyentity.put("insurancePhone", new TableInfo.Column("insurancePhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInsurancecompanyentity.put("insuranceArabicName", new TableInfo.Column("insuranceArabicName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInsurancecompanyentity.put("insuranceEnglishName", new TableInfo.Column("insuranceEnglishName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInsurancecompanyentity.put("insuranceEmailId", new TableInfo.Column("insuranceEmailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInsurancecompanyentity.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInsurancecompanyentity.put("companyLogoPath", new TableInfo.Column("companyLogoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInsurancecompanyentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInsurancecompanyentity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInsurancecompanyentity = new TableInfo("insurancecompanyentity", _columnsInsurancecompanyentity, _foreignKeysInsurancecompanyentity, _indicesInsurancecompanyentity);
        final TableInfo _existingInsurancecompanyentity = TableInfo.read(_db, "insurancecompanyentity");
        if (! _infoInsurancecompanyentity.equals(_existingInsurancecompanyentity)) {
          return new RoomOpenHelper.ValidationResult(false, "insurancecompanyentity(com.dradario.publicapp.model.InsuranceCompanyEntity).\n"
                  + " Expected:\n" + _infoInsurancecompanyentity + "\n"
                  + " Found:\n" + _existingInsurancecompanyentity);
        }
        // Capacity 17 for the seventeen columns, which is the widest table here along with
        // remoteSurveyingPhase2DB. Only id, liabilityPercentage, calculateBy and birthDate carry a
        // true NOT NULL flag.
        final HashMap<String, TableInfo.Column> _columnsClaimdropdownentity = new HashMap<String, TableInfo.Column>(17);
        _columnsClaimdropdownentity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("manufacutreYears", new TableInfo.Column("manufacutreYears", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("saudiPlateTypes", new TableInfo.Column("saudiPlateTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("vehiclePlateTypes", new TableInfo.Column("vehiclePlateTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("insuranceTypeMasters", new TableInfo.Column("insuranceTypeMasters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("vehicleRegistrationTypeMasters", new TableInfo.Column("vehicleRegistrationTypeMasters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("liabilityPercentage", new TableInfo.Column("liabilityPercentage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("calculateBy", new TableInfo.Column("calculateBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("claimantLegalStatusMasters", new TableInfo.Column("claimantLegalStatusMasters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("policyHolderType", new TableInfo.Column("policyHolderType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("birthDate", new TableInfo.Column("birthDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("paymentMode", new TableInfo.Column("paymentMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("licenseTypeMasters", new TableInfo.Column("licenseTypeMasters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("vehicleType", new TableInfo.Column("vehicleType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("cRTypes", new TableInfo.Column("cRTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("cRDamageTypeMasters", new TableInfo.Column("cRDamageTypeMasters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimdropdownentity.put("claimantAddressType", new TableInfo.Column("claimantAddressType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClaimdropdownentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClaimdropdownentity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClaimdropdownentity = new TableInfo("claimdropdownentity", _columnsClaimdropdownentity, _foreignKeysClaimdropdownentity, _indicesClaimdropdownentity);
        final TableInfo _existingClaimdropdownentity = TableInfo.read(_db, "claimdropdownentity");
        if (! _infoClaimdropdownentity.equals(_existingClaimdropdownentity)) {
          return new RoomOpenHelper.ValidationResult(false, "claimdropdownentity(com.dradario.publicapp.model.ClaimDropDownEntity).\n"
                  + " Expected:\n" + _infoClaimdropdownentity + "\n"
                  + " Found:\n" + _existingClaimdropdownentity);
        }
        // Six columns, with the expected table name spelled manufacutreyears. A table spelled any
        // other way would not be found by TableInfo.read and would fail this check.
        final HashMap<String, TableInfo.Column> _columnsManufacutreyears = new HashMap<String, TableInfo.Column>(6);
        _columnsManufacutreyears.put("manufactureYearID", new TableInfo.Column("manufactureYearID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManufacutreyears.put("manufactureYearArabicDescription", new TableInfo.Column("manufactureYearArabicDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManufacutreyears.put("manufactureYearEnglishDescription", new TableInfo.Column("manufactureYearEnglishDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManufacutreyears.put("manufactureYearHindi", new TableInfo.Column("manufactureYearHindi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManufacutreyears.put("manufactureYearUrdu", new TableInfo.Column("manufactureYearUrdu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManufacutreyears.put("listOrder", new TableInfo.Column("listOrder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysManufacutreyears = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesManufacutreyears = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoManufacutreyears = new TableInfo("manufacutreyears", _columnsManufacutreyears, _foreignKeysManufacutreyears, _indicesManufacutreyears);
        final TableInfo _existingManufacutreyears = TableInfo.read(_db, "manufacutreyears");
        if (! _infoManufacutreyears.equals(_existingManufacutreyears)) {
          return new RoomOpenHelper.ValidationResult(false, "manufacutreyears(com.dradario.publicapp.model.ManufacutreYears).\n"
                  + " Expected:\n" + _infoManufacutreyears + "\n"
                  + " Found:\n" + _existingManufacutreyears);
        }
        // Every name column here is marked as allowed to be NULL. plateID and listOrder are
        // required, matching the SQL.
        final HashMap<String, TableInfo.Column> _columnsVehicleplatetypes = new HashMap<String, TableInfo.Column>(6);
        _columnsVehicleplatetypes.put("plateID", new TableInfo.Column("plateID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleplatetypes.put("plateArabicName", new TableInfo.Column("plateArabicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleplatetypes.put("plateEnglishName", new TableInfo.Column("plateEnglishName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleplatetypes.put("plateHindiName", new TableInfo.Column("plateHindiName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleplatetypes.put("plateUrduName", new TableInfo.Column("plateUrduName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleplatetypes.put("listOrder", new TableInfo.Column("listOrder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleplatetypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleplatetypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleplatetypes = new TableInfo("vehicleplatetypes", _columnsVehicleplatetypes, _foreignKeysVehicleplatetypes, _indicesVehicleplatetypes);
        final TableInfo _existingVehicleplatetypes = TableInfo.read(_db, "vehicleplatetypes");
        if (! _infoVehicleplatetypes.equals(_existingVehicleplatetypes)) {
          return new RoomOpenHelper.ValidationResult(false, "vehicleplatetypes(com.dradario.publicapp.model.VehiclePlateTypes).\n"
                  + " Expected:\n" + _infoVehicleplatetypes + "\n"
                  + " Found:\n" + _existingVehicleplatetypes);
        }
        // Expected shape for the first of the six value and text tables. value is key position 1
        // and both columns are required. The blocks for claimantAddressType, PolicyHolderType,
        // calculateby, birthdate and vehicletype build the same two columns under their own table
        // names.
        final HashMap<String, TableInfo.Column> _columnsPaymentmode = new HashMap<String, TableInfo.Column>(2);
        _columnsPaymentmode.put("value", new TableInfo.Column("value", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentmode.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentmode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentmode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentmode = new TableInfo("paymentmode", _columnsPaymentmode, _foreignKeysPaymentmode, _indicesPaymentmode);
        final TableInfo _existingPaymentmode = TableInfo.read(_db, "paymentmode");
        if (! _infoPaymentmode.equals(_existingPaymentmode)) {
          return new RoomOpenHelper.ValidationResult(false, "paymentmode(com.dradario.publicapp.model.PaymentMode).\n"
                  + " Expected:\n" + _infoPaymentmode + "\n"
                  + " Found:\n" + _existingPaymentmode);
        }
        // Seven required columns keyed by saudiPlateTypeID. The insert metadata and
        // najmNetPlateTypeID are NOT NULL as in the SQL.
        final HashMap<String, TableInfo.Column> _columnsSaudiplatetypes = new HashMap<String, TableInfo.Column>(7);
        _columnsSaudiplatetypes.put("saudiPlateTypeID", new TableInfo.Column("saudiPlateTypeID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaudiplatetypes.put("saudiPlateTypeEnglishName", new TableInfo.Column("saudiPlateTypeEnglishName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaudiplatetypes.put("saudiPlateTypeArabicName", new TableInfo.Column("saudiPlateTypeArabicName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaudiplatetypes.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaudiplatetypes.put("insertedBy", new TableInfo.Column("insertedBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaudiplatetypes.put("insertedDatetime", new TableInfo.Column("insertedDatetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaudiplatetypes.put("najmNetPlateTypeID", new TableInfo.Column("najmNetPlateTypeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaudiplatetypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaudiplatetypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaudiplatetypes = new TableInfo("saudiplatetypes", _columnsSaudiplatetypes, _foreignKeysSaudiplatetypes, _indicesSaudiplatetypes);
        final TableInfo _existingSaudiplatetypes = TableInfo.read(_db, "saudiplatetypes");
        if (! _infoSaudiplatetypes.equals(_existingSaudiplatetypes)) {
          return new RoomOpenHelper.ValidationResult(false, "saudiplatetypes(com.dradario.publicapp.model.SaudiPlateTypes).\n"
                  + " Expected:\n" + _infoSaudiplatetypes + "\n"
                  + " Found:\n" + _existingSaudiplatetypes);
        }
        // Ten columns, including cRTypeHindiName and cRTypeUrduName. The crtype_table block
        // further down expects the same columns without those two, so the two tables cannot be
        // validated against each other's shape.
        final HashMap<String, TableInfo.Column> _columnsCrtypes = new HashMap<String, TableInfo.Column>(10);
        _columnsCrtypes.put("cRTypeID", new TableInfo.Column("cRTypeID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("cRTypeName", new TableInfo.Column("cRTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("caseTypeID", new TableInfo.Column("caseTypeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("cRTypeEnglishName", new TableInfo.Column("cRTypeEnglishName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("cRTypeArabicName", new TableInfo.Column("cRTypeArabicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("cRTypeHindiName", new TableInfo.Column("cRTypeHindiName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("cRTypeUrduName", new TableInfo.Column("cRTypeUrduName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("updatedBy", new TableInfo.Column("updatedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypes.put("updatedDateTime", new TableInfo.Column("updatedDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrtypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrtypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrtypes = new TableInfo("crtypes", _columnsCrtypes, _foreignKeysCrtypes, _indicesCrtypes);
        final TableInfo _existingCrtypes = TableInfo.read(_db, "crtypes");
        if (! _infoCrtypes.equals(_existingCrtypes)) {
          return new RoomOpenHelper.ValidationResult(false, "crtypes(com.dradario.publicapp.model.CRTypes).\n"
                  + " Expected:\n" + _infoCrtypes + "\n"
                  + " Found:\n" + _existingCrtypes);
        }
        // isSelect is marked as allowed to be NULL here, matching the SQL column that has no NOT
        // NULL. If one side declares NOT NULL and the other does not, validation fails.
        final HashMap<String, TableInfo.Column> _columnsCrdamagetypemasters = new HashMap<String, TableInfo.Column>(6);
        _columnsCrdamagetypemasters.put("cRTypeDetailID", new TableInfo.Column("cRTypeDetailID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrdamagetypemasters.put("cRTypeDetailEnglishName", new TableInfo.Column("cRTypeDetailEnglishName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrdamagetypemasters.put("cRTypeDetailArabicName", new TableInfo.Column("cRTypeDetailArabicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrdamagetypemasters.put("cRTypeDetailHindiName", new TableInfo.Column("cRTypeDetailHindiName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrdamagetypemasters.put("cRTypeDetailUrduName", new TableInfo.Column("cRTypeDetailUrduName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrdamagetypemasters.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrdamagetypemasters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrdamagetypemasters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrdamagetypemasters = new TableInfo("crdamagetypemasters", _columnsCrdamagetypemasters, _foreignKeysCrdamagetypemasters, _indicesCrdamagetypemasters);
        final TableInfo _existingCrdamagetypemasters = TableInfo.read(_db, "crdamagetypemasters");
        if (! _infoCrdamagetypemasters.equals(_existingCrdamagetypemasters)) {
          return new RoomOpenHelper.ValidationResult(false, "crdamagetypemasters(com.dradario.publicapp.model.CRDamageTypeMasters).\n"
                  + " Expected:\n" + _infoCrdamagetypemasters + "\n"
                  + " Found:\n" + _existingCrdamagetypemasters);
        }
        // Five columns. The name columns may be NULL, while insertedBy and createdDate are
        // required.
        final HashMap<String, TableInfo.Column> _columnsClaimantlegalstatusmasters = new HashMap<String, TableInfo.Column>(5);
        _columnsClaimantlegalstatusmasters.put("claimantLegalStatusID", new TableInfo.Column("claimantLegalStatusID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimantlegalstatusmasters.put("claimantLegalStatusArabicName", new TableInfo.Column("claimantLegalStatusArabicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimantlegalstatusmasters.put("claimantLegalStatusEnglishName", new TableInfo.Column("claimantLegalStatusEnglishName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimantlegalstatusmasters.put("insertedBy", new TableInfo.Column("insertedBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimantlegalstatusmasters.put("createdDate", new TableInfo.Column("createdDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClaimantlegalstatusmasters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClaimantlegalstatusmasters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClaimantlegalstatusmasters = new TableInfo("claimantlegalstatusmasters", _columnsClaimantlegalstatusmasters, _foreignKeysClaimantlegalstatusmasters, _indicesClaimantlegalstatusmasters);
        final TableInfo _existingClaimantlegalstatusmasters = TableInfo.read(_db, "claimantlegalstatusmasters");
        if (! _infoClaimantlegalstatusmasters.equals(_existingClaimantlegalstatusmasters)) {
          return new RoomOpenHelper.ValidationResult(false, "claimantlegalstatusmasters(com.dradario.publicapp.model.ClaimantLegalStatusMasters).\n"
                  + " Expected:\n" + _infoClaimantlegalstatusmasters + "\n"
                  + " Found:\n" + _existingClaimantlegalstatusmasters);
        }
        // The expected name is the mixed-case claimantAddressType, the same string used in the
        // CREATE, DROP and tracker lists. The two columns follow the value and text pattern.
        final HashMap<String, TableInfo.Column> _columnsClaimantAddressType = new HashMap<String, TableInfo.Column>(2);
        _columnsClaimantAddressType.put("value", new TableInfo.Column("value", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimantAddressType.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClaimantAddressType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClaimantAddressType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClaimantAddressType = new TableInfo("claimantAddressType", _columnsClaimantAddressType, _foreignKeysClaimantAddressType, _indicesClaimantAddressType);
        final TableInfo _existingClaimantAddressType = TableInfo.read(_db, "claimantAddressType");
        if (! _infoClaimantAddressType.equals(_existingClaimantAddressType)) {
          return new RoomOpenHelper.ValidationResult(false, "claimantAddressType(com.dradario.publicapp.model.ClaimantAddressType).\n"
                  + " Expected:\n" + _infoClaimantAddressType + "\n"
                  + " Found:\n" + _existingClaimantAddressType);
        }
        // The value and text shape again, for PolicyHolderType. The name starts with a capital
        // letter, as in the SQL.
        final HashMap<String, TableInfo.Column> _columnsPolicyHolderType = new HashMap<String, TableInfo.Column>(2);
        _columnsPolicyHolderType.put("value", new TableInfo.Column("value", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolicyHolderType.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPolicyHolderType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPolicyHolderType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPolicyHolderType = new TableInfo("PolicyHolderType", _columnsPolicyHolderType, _foreignKeysPolicyHolderType, _indicesPolicyHolderType);
        final TableInfo _existingPolicyHolderType = TableInfo.read(_db, "PolicyHolderType");
        if (! _infoPolicyHolderType.equals(_existingPolicyHolderType)) {
          return new RoomOpenHelper.ValidationResult(false, "PolicyHolderType(com.dradario.publicapp.model.PolicyHolderType).\n"
                  + " Expected:\n" + _infoPolicyHolderType + "\n"
                  + " Found:\n" + _existingPolicyHolderType);
        }
        // Value and text shape for calculateby. It has no relation in the schema to
        // claimdropdownentity's calculateBy TEXT column.
        final HashMap<String, TableInfo.Column> _columnsCalculateby = new HashMap<String, TableInfo.Column>(2);
        _columnsCalculateby.put("value", new TableInfo.Column("value", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalculateby.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalculateby = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalculateby = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalculateby = new TableInfo("calculateby", _columnsCalculateby, _foreignKeysCalculateby, _indicesCalculateby);
        final TableInfo _existingCalculateby = TableInfo.read(_db, "calculateby");
        if (! _infoCalculateby.equals(_existingCalculateby)) {
          return new RoomOpenHelper.ValidationResult(false, "calculateby(com.dradario.publicapp.model.CalculateBy).\n"
                  + " Expected:\n" + _infoCalculateby + "\n"
                  + " Found:\n" + _existingCalculateby);
        }
        // Value and text shape for birthdate. Like every table here, it has no foreign keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsBirthdate = new HashMap<String, TableInfo.Column>(2);
        _columnsBirthdate.put("value", new TableInfo.Column("value", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdate.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBirthdate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBirthdate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBirthdate = new TableInfo("birthdate", _columnsBirthdate, _foreignKeysBirthdate, _indicesBirthdate);
        final TableInfo _existingBirthdate = TableInfo.read(_db, "birthdate");
        if (! _infoBirthdate.equals(_existingBirthdate)) {
          return new RoomOpenHelper.ValidationResult(false, "birthdate(com.dradario.publicapp.model.BirthDate).\n"
                  + " Expected:\n" + _infoBirthdate + "\n"
                  + " Found:\n" + _existingBirthdate);
        }
        // Value and text shape for vehicletype. This is the last of the six tables that share this
        // layout.
        final HashMap<String, TableInfo.Column> _columnsVehicletype = new HashMap<String, TableInfo.Column>(2);
        _columnsVehicletype.put("value", new TableInfo.Column("value", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicletype.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicletype = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicletype = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicletype = new TableInfo("vehicletype", _columnsVehicletype, _foreignKeysVehicletype, _indicesVehicletype);
        final TableInfo _existingVehicletype = TableInfo.read(_db, "vehicletype");
        if (! _infoVehicletype.equals(_existingVehicletype)) {
          return new RoomOpenHelper.ValidationResult(false, "vehicletype(com.dradario.publicapp.model.VehicleType).\n"
                  + " Expected:\n" + _infoVehicletype + "\n"
                  + " Found:\n" + _existingVehicletype);
        }
        // Five required columns keyed by licenseTypeId. The entity class named in the error
        // message differs in wording from the table name, so it must be searched for separately
        // when tracing a failure.
        final HashMap<String, TableInfo.Column> _columnsLicenseTypeMasters = new HashMap<String, TableInfo.Column>(5);
        _columnsLicenseTypeMasters.put("licenseTypeId", new TableInfo.Column("licenseTypeId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenseTypeMasters.put("licenseTypeArabicDescription", new TableInfo.Column("licenseTypeArabicDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenseTypeMasters.put("licenseTypeEnglishDescription", new TableInfo.Column("licenseTypeEnglishDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenseTypeMasters.put("insertedBy", new TableInfo.Column("insertedBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenseTypeMasters.put("insertedDatetime", new TableInfo.Column("insertedDatetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLicenseTypeMasters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLicenseTypeMasters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLicenseTypeMasters = new TableInfo("licenseTypeMasters", _columnsLicenseTypeMasters, _foreignKeysLicenseTypeMasters, _indicesLicenseTypeMasters);
        final TableInfo _existingLicenseTypeMasters = TableInfo.read(_db, "licenseTypeMasters");
        if (! _infoLicenseTypeMasters.equals(_existingLicenseTypeMasters)) {
          return new RoomOpenHelper.ValidationResult(false, "licenseTypeMasters(com.dradario.publicapp.model.ClaimLicenseTypeMaster).\n"
                  + " Expected:\n" + _infoLicenseTypeMasters + "\n"
                  + " Found:\n" + _existingLicenseTypeMasters);
        }
        // Two required columns. vehicleRegistrationTypeID is the only key column.
        final HashMap<String, TableInfo.Column> _columnsVehicleregistrationtypemasters = new HashMap<String, TableInfo.Column>(2);
        _columnsVehicleregistrationtypemasters.put("vehicleRegistrationTypeID", new TableInfo.Column("vehicleRegistrationTypeID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleregistrationtypemasters.put("vehicleRegistrationTypeName", new TableInfo.Column("vehicleRegistrationTypeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleregistrationtypemasters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleregistrationtypemasters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleregistrationtypemasters = new TableInfo("vehicleregistrationtypemasters", _columnsVehicleregistrationtypemasters, _foreignKeysVehicleregistrationtypemasters, _indicesVehicleregistrationtypemasters);
        final TableInfo _existingVehicleregistrationtypemasters = TableInfo.read(_db, "vehicleregistrationtypemasters");
        if (! _infoVehicleregistrationtypemasters.equals(_existingVehicleregistrationtypemasters)) {
          return new RoomOpenHelper.ValidationResult(false, "vehicleregistrationtypemasters(com.dradario.publicapp.model.VehicleRegistrationTypeMasters).\n"
                  + " Expected:\n" + _infoVehicleregistrationtypemasters + "\n"
                  + " Found:\n" + _existingVehicleregistrationtypemasters);
        }
        // Two required columns, matching insurancetypemasters in the SQL.
        final HashMap<String, TableInfo.Column> _columnsInsurancetypemasters = new HashMap<String, TableInfo.Column>(2);
        _columnsInsurancetypemasters.put("insuranceTypeID", new TableInfo.Column("insuranceTypeID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInsurancetypemasters.put("insuranceTypeName", new TableInfo.Column("insuranceTypeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInsurancetypemasters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInsurancetypemasters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInsurancetypemasters = new TableInfo("insurancetypemasters", _columnsInsurancetypemasters, _foreignKeysInsurancetypemasters, _indicesInsurancetypemasters);
        final TableInfo _existingInsurancetypemasters = TableInfo.read(_db, "insurancetypemasters");
        if (! _infoInsurancetypemasters.equals(_existingInsurancetypemasters)) {
          return new RoomOpenHelper.ValidationResult(false, "insurancetypemasters(com.dradario.publicapp.model.InsuranceTypeMasters).\n"
                  + " Expected:\n" + _infoInsurancetypemasters + "\n"
                  + " Found:\n" + _existingInsurancetypemasters);
        }
        // Eight columns, without the Hindi and Urdu names that crtypes has. caseTypeID and
        // isActive are the required non-key columns.
        final HashMap<String, TableInfo.Column> _columnsCrtypeTable = new HashMap<String, TableInfo.Column>(8);
        _columnsCrtypeTable.put("cRTypeID", new TableInfo.Column("cRTypeID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypeTable.put("cRTypeName", new TableInfo.Column("cRTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypeTable.put("caseTypeID", new TableInfo.Column("caseTypeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypeTable.put("cRTypeEnglishName", new TableInfo.Column("cRTypeEnglishName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypeTable.put("cRTypeArabicName", new TableInfo.Column("cRTypeArabicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypeTable.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypeTable.put("updatedBy", new TableInfo.Column("updatedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrtypeTable.put("updatedDateTime", new TableInfo.Column("updatedDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrtypeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrtypeTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrtypeTable = new TableInfo("crtype_table", _columnsCrtypeTable, _foreignKeysCrtypeTable, _indicesCrtypeTable);
        final TableInfo _existingCrtypeTable = TableInfo.read(_db, "crtype_table");
        if (! _infoCrtypeTable.equals(_existingCrtypeTable)) {
          return new RoomOpenHelper.ValidationResult(false, "crtype_table(com.dradario.publicapp.model.CRTypeEntity).\n"
                  + " Expected:\n" + _infoCrtypeTable + "\n"
                  + " Found:\n" + _existingCrtypeTable);
        }
        // Six columns, all required, keyed by cRBankID.
        final HashMap<String, TableInfo.Column> _columnsBankTable = new HashMap<String, TableInfo.Column>(6);
        _columnsBankTable.put("cRBankID", new TableInfo.Column("cRBankID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankTable.put("cRBankEnglishName", new TableInfo.Column("cRBankEnglishName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankTable.put("cRBankArabicName", new TableInfo.Column("cRBankArabicName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankTable.put("insertedBy", new TableInfo.Column("insertedBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankTable.put("createdDate", new TableInfo.Column("createdDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBankTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBankTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBankTable = new TableInfo("bank_table", _columnsBankTable, _foreignKeysBankTable, _indicesBankTable);
        final TableInfo _existingBankTable = TableInfo.read(_db, "bank_table");
        if (! _infoBankTable.equals(_existingBankTable)) {
          return new RoomOpenHelper.ValidationResult(false, "bank_table(com.dradario.publicapp.model.BankEntity).\n"
                  + " Expected:\n" + _infoBankTable + "\n"
                  + " Found:\n" + _existingBankTable);
        }
        // Eight columns keyed by an autoincrement id. The exact spelling IsUploaded, with a
        // capital I, is part of the expected shape.
        final HashMap<String, TableInfo.Column> _columnsBankClaimattachment = new HashMap<String, TableInfo.Column>(8);
        _columnsBankClaimattachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // cRID is the only column here marked as allowed to be NULL. This table is more permissive
        // than ClaimDocumentsDB, where the CRID column must be present.
        _columnsBankClaimattachment.put("cRID", new TableInfo.Column("cRID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankClaimattachment.put("cRDocumentID", new TableInfo.Column("cRDocumentID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankClaimattachment.put("nationalId", new TableInfo.Column("nationalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankClaimattachment.put("fileActualName", new TableInfo.Column("fileActualName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankClaimattachment.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankClaimattachment.put("fileExtension", new TableInfo.Column("fileExtension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankClaimattachment.put("IsUploaded", new TableInfo.Column("IsUploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBankClaimattachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBankClaimattachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBankClaimattachment = new TableInfo("bank_claimattachment", _columnsBankClaimattachment, _foreignKeysBankClaimattachment, _indicesBankClaimattachment);
        final TableInfo _existingBankClaimattachment = TableInfo.read(_db, "bank_claimattachment");
        if (! _infoBankClaimattachment.equals(_existingBankClaimattachment)) {
          return new RoomOpenHelper.ValidationResult(false, "bank_claimattachment(com.dradario.publicapp.model.ClaimAttachments).\n"
                  + " Expected:\n" + _infoBankClaimattachment + "\n"
                  + " Found:\n" + _existingBankClaimattachment);
        }
        // Eight columns keyed by upper-case ID. Every column is required, matching the SQL.
        final HashMap<String, TableInfo.Column> _columnsClaimDocumentsDB = new HashMap<String, TableInfo.Column>(8);
        _columnsClaimDocumentsDB.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimDocumentsDB.put("CRID", new TableInfo.Column("CRID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimDocumentsDB.put("NationalId", new TableInfo.Column("NationalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimDocumentsDB.put("DocumentPath", new TableInfo.Column("DocumentPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimDocumentsDB.put("DocumentPathExtension", new TableInfo.Column("DocumentPathExtension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimDocumentsDB.put("UploadStatus", new TableInfo.Column("UploadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimDocumentsDB.put("isRMIUpload", new TableInfo.Column("isRMIUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClaimDocumentsDB.put("cRDocumentID", new TableInfo.Column("cRDocumentID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClaimDocumentsDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClaimDocumentsDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClaimDocumentsDB = new TableInfo("ClaimDocumentsDB", _columnsClaimDocumentsDB, _foreignKeysClaimDocumentsDB, _indicesClaimDocumentsDB);
        final TableInfo _existingClaimDocumentsDB = TableInfo.read(_db, "ClaimDocumentsDB");
        if (! _infoClaimDocumentsDB.equals(_existingClaimDocumentsDB)) {
          return new RoomOpenHelper.ValidationResult(false, "ClaimDocumentsDB(com.dradario.publicapp.model.ClaimDocumentDB).\n"
                  + " Expected:\n" + _infoClaimDocumentsDB + "\n"
                  + " Found:\n" + _existingClaimDocumentsDB);
        }
        // Fifteen columns. The check expects CaseInfoId, FileExtension and Culture to allow NULL
        // and the rest to be required, as written in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRemoteSurveyingDB = new HashMap<String, TableInfo.Column>(15);
        _columnsRemoteSurveyingDB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("CaseInfoId", new TableInfo.Column("CaseInfoId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("FileExtension", new TableInfo.Column("FileExtension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("CaseNumber", new TableInfo.Column("CaseNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("Culture", new TableInfo.Column("Culture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("City", new TableInfo.Column("City", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("ImageTypeId", new TableInfo.Column("ImageTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("ImagetypeFormat", new TableInfo.Column("ImagetypeFormat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("CaseRegistrationTime", new TableInfo.Column("CaseRegistrationTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("FileName", new TableInfo.Column("FileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("IsPhotoCompleted", new TableInfo.Column("IsPhotoCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("ImageCaptureTime", new TableInfo.Column("ImageCaptureTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("ImageCaptureTimeStamp", new TableInfo.Column("ImageCaptureTimeStamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("isUpload", new TableInfo.Column("isUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingDB.put("attachmentPath", new TableInfo.Column("attachmentPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteSurveyingDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteSurveyingDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteSurveyingDB = new TableInfo("remoteSurveyingDB", _columnsRemoteSurveyingDB, _foreignKeysRemoteSurveyingDB, _indicesRemoteSurveyingDB);
        final TableInfo _existingRemoteSurveyingDB = TableInfo.read(_db, "remoteSurveyingDB");
        if (! _infoRemoteSurveyingDB.equals(_existingRemoteSurveyingDB)) {
          return new RoomOpenHelper.ValidationResult(false, "remoteSurveyingDB(com.dradario.publicapp.model.RemoteSurveyingDB).\n"
                  + " Expected:\n" + _infoRemoteSurveyingDB + "\n"
                  + " Found:\n" + _existingRemoteSurveyingDB);
        }
        // Seventeen columns. Only RequestId, RequestNumber, MobileNo, latitude, longitude,
        // FileExtension and Culture are marked as allowed to be NULL.
        final HashMap<String, TableInfo.Column> _columnsRemoteSurveyingPhase2DB = new HashMap<String, TableInfo.Column>(17);
        _columnsRemoteSurveyingPhase2DB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("RequestId", new TableInfo.Column("RequestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("RequestNumber", new TableInfo.Column("RequestNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("MobileNo", new TableInfo.Column("MobileNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("FileExtension", new TableInfo.Column("FileExtension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("PartyNo", new TableInfo.Column("PartyNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("PartyId", new TableInfo.Column("PartyId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("Culture", new TableInfo.Column("Culture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("ImageTypeId", new TableInfo.Column("ImageTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("CaseRegistrationTime", new TableInfo.Column("CaseRegistrationTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("FileName", new TableInfo.Column("FileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("ImageCaptureTime", new TableInfo.Column("ImageCaptureTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("ImageCaptureTimeStamp", new TableInfo.Column("ImageCaptureTimeStamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("isUpload", new TableInfo.Column("isUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingPhase2DB.put("attachmentPath", new TableInfo.Column("attachmentPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteSurveyingPhase2DB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteSurveyingPhase2DB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteSurveyingPhase2DB = new TableInfo("remoteSurveyingPhase2DB", _columnsRemoteSurveyingPhase2DB, _foreignKeysRemoteSurveyingPhase2DB, _indicesRemoteSurveyingPhase2DB);
        final TableInfo _existingRemoteSurveyingPhase2DB = TableInfo.read(_db, "remoteSurveyingPhase2DB");
        if (! _infoRemoteSurveyingPhase2DB.equals(_existingRemoteSurveyingPhase2DB)) {
          return new RoomOpenHelper.ValidationResult(false, "remoteSurveyingPhase2DB(com.dradario.publicapp.model.RemoteSurveyingPhase2DB).\n"
                  + " Expected:\n" + _infoRemoteSurveyingPhase2DB + "\n"
                  + " Found:\n" + _existingRemoteSurveyingPhase2DB);
        }
        // Nine columns keyed by capitalised Id. ImageTypeID is the only required column after the
        // key.
        final HashMap<String, TableInfo.Column> _columnsRemoteSurveyingGIFInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsRemoteSurveyingGIFInfo.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("GIFDescriptionArabic", new TableInfo.Column("GIFDescriptionArabic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("GIFDescriptionEnglish", new TableInfo.Column("GIFDescriptionEnglish", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("GIFUrlArabic", new TableInfo.Column("GIFUrlArabic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("GIFUrlEnglish", new TableInfo.Column("GIFUrlEnglish", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("ImageTypeID", new TableInfo.Column("ImageTypeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("localFilePathEnglish", new TableInfo.Column("localFilePathEnglish", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteSurveyingGIFInfo.put("localFilePathArabic", new TableInfo.Column("localFilePathArabic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteSurveyingGIFInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteSurveyingGIFInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteSurveyingGIFInfo = new TableInfo("RemoteSurveyingGIFInfo", _columnsRemoteSurveyingGIFInfo, _foreignKeysRemoteSurveyingGIFInfo, _indicesRemoteSurveyingGIFInfo);
        final TableInfo _existingRemoteSurveyingGIFInfo = TableInfo.read(_db, "RemoteSurveyingGIFInfo");
        if (! _infoRemoteSurveyingGIFInfo.equals(_existingRemoteSurveyingGIFInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "RemoteSurveyingGIFInfo(com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo).\n"
                  + " Expected:\n" + _infoRemoteSurveyingGIFInfo + "\n"
                  + " Found:\n" + _existingRemoteSurveyingGIFInfo);
        }
        // Fourteen columns, the last table checked. Any mismatch here is reported only if all 27
        // earlier tables matched.
        final HashMap<String, TableInfo.Column> _columnsTrackSurveyorEntity = new HashMap<String, TableInfo.Column>(14);
        _columnsTrackSurveyorEntity.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("Latitude", new TableInfo.Column("Latitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("Longitude", new TableInfo.Column("Longitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("MobileUserId", new TableInfo.Column("MobileUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("ModelTypeID", new TableInfo.Column("ModelTypeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("PlateNumber", new TableInfo.Column("PlateNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("PlateTypeId", new TableInfo.Column("PlateTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("RequestId", new TableInfo.Column("RequestId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("SaudiPlateTypeId", new TableInfo.Column("SaudiPlateTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("UserId", new TableInfo.Column("UserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("numberOfPartiesInvolved", new TableInfo.Column("numberOfPartiesInvolved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("requestNumber", new TableInfo.Column("requestNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("CaseNumber", new TableInfo.Column("CaseNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSurveyorEntity.put("CaseStageId", new TableInfo.Column("CaseStageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackSurveyorEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackSurveyorEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackSurveyorEntity = new TableInfo("TrackSurveyorEntity", _columnsTrackSurveyorEntity, _foreignKeysTrackSurveyorEntity, _indicesTrackSurveyorEntity);
        final TableInfo _existingTrackSurveyorEntity = TableInfo.read(_db, "TrackSurveyorEntity");
        if (! _infoTrackSurveyorEntity.equals(_existingTrackSurveyorEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackSurveyorEntity(com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity).\n"
                  + " Expected:\n" + _infoTrackSurveyorEntity + "\n"
                  + " Found:\n" + _existingTrackSurveyorEntity);
        }
        // Reached only when every table compared equal. A true result with no message lets the
        // open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a4bf6317b8dcdacabc4de2c001bb81f8", "9aedf3d63771f8ee531cbd6ab7f347b1");
    // The builder carries the app context, the database name from the Room configuration, and the
    // RoomOpenHelper as the SQLite callback. With a null name, the support library opens an
    // in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    // The factory comes from the Room configuration, so the concrete SQLite wrapper is chosen when
    // the database is built, not here. The result is returned to Room as this database's open
    // helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(builder);
    return _helper;
  }

  // Builds the tracker that records writes to tables and notifies observers. Both maps are empty
  // because this schema declares no full-text shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracked names are exactly the 28 tables from createAllTables, in the same order, with
    // room_master_table left out. A table added to the schema but not to this list would not
    // notify observers when written.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "imagecategorytype","crmattachment","cityentity","insurancecompanyentity","claimdropdownentity","manufacutreyears","vehicleplatetypes","paymentmode","saudiplatetypes","crtypes","crdamagetypemasters","claimantlegalstatusmasters","claimantAddressType","PolicyHolderType","calculateby","birthdate","vehicletype","licenseTypeMasters","vehicleregistrationtypemasters","insurancetypemasters","crtype_table","bank_table","bank_claimattachment","ClaimDocumentsDB","remoteSurveyingDB","remoteSurveyingPhase2DB","RemoteSurveyingGIFInfo","TrackSurveyorEntity");
  }

  // Tells Room which type converter classes the data source needs, keyed by the LocalDataSource
  // interface. Room uses this map at initialisation to pair each listed converter with an
  // instance. The list itself comes from LocalDataSourceImpl.getConverters.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocalDataSource.class, LocalDataSourceImpl.getConverters());
    return _typeConvertersMap;
  }

  // Returns a new, empty set each call: no automatic migration needs a spec class, so Room has
  // nothing to instantiate for that purpose.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are declared, so the returned list is always empty. An upgrade from an
  // older version relies on migrations added to the builder, or on the destructive path through
  // dropAllTables.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Returns the data source, creating it on the first call. The volatile field is read first
  // without the lock, so later calls skip synchronisation. The field is checked again under the
  // lock, so that two threads that both saw null do not each build an instance. The data source
  // receives this database object.
  @Override
  public LocalDataSource getDao() {
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          // Built only once per database object, with this database passed in. Every later call
          // returns the same instance until the object is discarded.
          dao = new LocalDataSourceImpl(this);
        }
        return dao;
      }
    }
  }
}
