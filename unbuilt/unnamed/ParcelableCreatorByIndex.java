/*
 * Rebuilds objects of twenty-six parcelable types from a Parcel through a single
 * Parcelable.Creator. The int given to the constructor decides which type every call on that
 * instance builds. Indices 0 to 24 each pick a named type, and any other int, negative ones
 * included, falls to the last branch. Most branches read the SafeParcel layout: an object header
 * yields the end position, then a loop reads tagged fields into locals, skips ids it does not
 * know, and checks the end before the object is built. Indices 0, 1, 2 and 23 hand the whole
 * parcel to the target constructor, and index 17 reads two plain values with no header.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzalh;
import com.google.android.gms.internal.firebase_auth_api.zzaml;
import com.google.android.gms.internal.firebase_auth_api.zzamn;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.internal.zzan;

import java.util.ArrayList;

/** One Parcelable.Creator shared by several parcelable types; the index picks the type. */
public final class ParcelableCreatorByIndex implements Parcelable.Creator {
    /**
     * Selects the branch for both createFromParcel and newArray. It is final, so one instance
     * always answers for the same slot, and separate instances are needed to serve several types.
     */
    public final int creatorIndex;
    /**
     * No range check happens here. An index outside 0 to 24 is still accepted, and both methods
     * then take their default branch, which builds UserRecordParcel objects.
     */
    public ParcelableCreatorByIndex(int creatorIndex) {
        this.creatorIndex = creatorIndex;
    }
    /**
     * Returns Object because the class implements the raw Creator interface, so callers cast the
     * result to the type that matches creatorIndex. A field id that appears twice keeps its last
     * value, because each case simply overwrites its local. A missing field keeps the initial
     * null, false or 0 that its local was given.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Every branch returns, so no case falls through into the next one.
        switch (this.creatorIndex) {
            case 0:
                // Here, and for indices 1, 2 and 23, no header is read in this class. The target
                // type's constructor reads the parcel in whatever layout it uses itself.
                return new ParcelableResultA(parcel);
            case 1:
                return new ParcelableResultB(parcel);
            case 2:
                return new ParcelableResultC(parcel);
            case 3:
                // validateObjectHeader reads the object header at the current position and returns
                // the absolute end offset of this object's data. The read loop below compares
                // against that offset, not against the size of the whole parcel, so data that
                // follows this object is left for the caller.
                int validateObjectHeader2 = SafeParcelReader.validateObjectHeader(parcel);
                // Fields absent from the parcel stay null, or false for z, and the constructor
                // receives those defaults unchanged.
                String str = null;
                String str2 = null;
                String str3 = null;
                String str4 = null;
                String str5 = null;
                String str6 = null;
                String str7 = null;
                boolean z = false;
                // Each pass consumes exactly one field: its header plus the payload length that
                // the header declares. The loop stops once the position reaches the end offset.
                while (parcel.dataPosition() < validateObjectHeader2) {
                    // The header int carries both the field id and the payload size. getFieldId
                    // extracts the id, and the create and read helpers use the same header to know
                    // how many bytes to take.
                    int readHeader = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(readHeader)) {
                        case 1:
                            str = SafeParcelReader.createString(parcel, readHeader);
                            break;
                        case 2:
                            str2 = SafeParcelReader.createString(parcel, readHeader);
                            break;
                        case 3:
                            // Field ids and argument positions do not line up in this case. Field
                            // 3 is stored in str5, which is passed fifth, and field 5 is stored in
                            // str3, which is passed third. Renaming these locals without checking
                            // the constructor call would swap the two values.
                            str5 = SafeParcelReader.createString(parcel, readHeader);
                            break;
                        case 4:
                            str4 = SafeParcelReader.createString(parcel, readHeader);
                            break;
                        case 5:
                            str3 = SafeParcelReader.createString(parcel, readHeader);
                            break;
                        case 6:
                            str6 = SafeParcelReader.createString(parcel, readHeader);
                            break;
                        case 7:
                            // The boolean payload is read as an int, so any nonzero value becomes
                            // true.
                            z = SafeParcelReader.readBoolean(parcel, readHeader);
                            break;
                        case 8:
                            str7 = SafeParcelReader.createString(parcel, readHeader);
                            break;
                        default:
                            // Unknown ids are skipped by the size that their header declares. This
                            // keeps the next header aligned, so a writer that adds new fields can
                            // still be read here.
                            SafeParcelReader.skipUnknownField(parcel, readHeader);
                            break;
                    }
                }
                // This throws if the loop has moved past the declared end, which catches a field
                // whose size ran over the object's boundary. It runs before the constructor, so a
                // malformed object is never returned.
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader2);
                // The arguments go in field-id order 1, 2, 5, 4, 3, 6, 7, 8. For example, a parcel
                // that carries only ids 1 and 7 yields (s1, null, null, null, null, null,
                // true-or-false, null).
                return new ContactInfoParcel(str, str2, str3, str4, str5, str6, z, str7);
            case 4:
                // Builds UserResponseParcel. It nests other parcelables, which are decoded by the
                // CREATOR of each nested type, so field 2 and the list in field 5 both go through
                // the ContactInfoParcel creator.
                int validateObjectHeader3 = SafeParcelReader.validateObjectHeader(parcel);
                zzalh zzalh = null;
                ContactInfoParcel contactInfoParcel = null;
                ArrayList arrayList = null;
                ArrayList<String> arrayList2 = null;
                String str8 = null;
                Boolean bool = null;
                TimestampPairParcel timestampPairParcel = null;
                MultiFactorParcel multiFactorParcel = null;
                ProviderListParcel providerListParcel = null;
                ArrayList arrayList3 = null;
                boolean z2 = false;
                String str9 = null;
                String str54 = null;
                while (parcel.dataPosition() < validateObjectHeader3) {
                    int readHeader2 = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(readHeader2)) {
                        case 1:
                            // createParcelable reads a size-prefixed nested object with the
                            // supplied creator, so the nested object's own header and end check
                            // run inside this field's payload.
                            zzalh = (zzalh) SafeParcelReader.createParcelable(parcel, readHeader2, zzalh.CREATOR);
                            break;
                        case 2:
                            contactInfoParcel = (ContactInfoParcel) SafeParcelReader.createParcelable(parcel, readHeader2, ContactInfoParcel.CREATOR);
                            break;
                        case 3:
                            str9 = SafeParcelReader.createString(parcel, readHeader2);
                            break;
                        case 4:
                            str8 = SafeParcelReader.createString(parcel, readHeader2);
                            break;
                        case 5:
                            // createTypedList returns a raw ArrayList built element by element
                            // with ContactInfoParcel's creator, and it is passed on without a
                            // cast.
                            arrayList = SafeParcelReader.createTypedList(parcel, readHeader2, ContactInfoParcel.CREATOR);
                            break;
                        case 6:
                            arrayList2 = SafeParcelReader.createStringList(parcel, readHeader2);
                            break;
                        case 7:
                            str54 = SafeParcelReader.createString(parcel, readHeader2);
                            break;
                        case 8:
                            // This reads a boxed Boolean, unlike field 10, which reads a
                            // primitive. If field 8 is absent, the constructor therefore sees null
                            // rather than false, so "not sent" stays distinct from "false".
                            bool = SafeParcelReader.readBooleanObject(parcel, readHeader2);
                            break;
                        case 9:
                            timestampPairParcel = (TimestampPairParcel) SafeParcelReader.createParcelable(parcel, readHeader2, TimestampPairParcel.CREATOR);
                            break;
                        case 10:
                            z2 = SafeParcelReader.readBoolean(parcel, readHeader2);
                            break;
                        case 11:
                            multiFactorParcel = (MultiFactorParcel) SafeParcelReader.createParcelable(parcel, readHeader2, MultiFactorParcel.CREATOR);
                            break;
                        case 12:
                            providerListParcel = (ProviderListParcel) SafeParcelReader.createParcelable(parcel, readHeader2, ProviderListParcel.CREATOR);
                            break;
                        case 13:
                            // The list elements are decoded by TripleStringParcel's creator, the
                            // type that index 10 builds.
                            arrayList3 = SafeParcelReader.createTypedList(parcel, readHeader2, TripleStringParcel.CREATOR);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, readHeader2);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader3);
                // These thirteen arguments follow field ids 1 to 13 in order. str9 holds field 3
                // and str8 holds field 4, despite the numbering of the locals.
                return new UserResponseParcel(zzalh, contactInfoParcel, str9, str8, arrayList, arrayList2, str54, bool, timestampPairParcel, z2, multiFactorParcel, providerListParcel, arrayList3);
            case 5:
                int validateObjectHeader4 = SafeParcelReader.validateObjectHeader(parcel);
                // Both longs default to 0 when their field is missing, so a parcel with only field
                // 2 yields TimestampPairParcel(0, value).
                long j = 0;
                long j2 = 0;
                while (parcel.dataPosition() < validateObjectHeader4) {
                    int readHeader3 = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(readHeader3)) {
                        case 1:
                            j = SafeParcelReader.readLong(parcel, readHeader3);
                            break;
                        case 2:
                            j2 = SafeParcelReader.readLong(parcel, readHeader3);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, readHeader3);
                            break;
                    }
                }
                // The end check matters here too, because a long payload of the wrong size would
                // leave the position off the declared end.
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader4);
                return new TimestampPairParcel(j, j2);
            case 6:
                // Builds AuthResponseParcel from six fields. Two of them are lists, of
                // PhoneMultiFactorInfo and of ProviderDataParcel, and the rest are nested objects
                // or a string.
                int validateObjectHeader5 = SafeParcelReader.validateObjectHeader(parcel);
                ArrayList arrayList4 = null;
                zzan zzan3 = null;
                String str10 = null;
                MultiFactorParcel multiFactorParcel2 = null;
                UserResponseParcel userResponseParcel2 = null;
                ArrayList arrayList5 = null;
                while (parcel.dataPosition() < validateObjectHeader5) {
                    int readHeader4 = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(readHeader4)) {
                        case 1:
                            arrayList4 = SafeParcelReader.createTypedList(parcel, readHeader4, PhoneMultiFactorInfo.CREATOR);
                            break;
                        case 2:
                            // zzan is decoded through its own CREATOR. Index 9 of this class
                            // builds zzan from a parcel, but whether zzan.CREATOR is an instance
                            // of this class cannot be told from this code.
                            zzan3 = (zzan) SafeParcelReader.createParcelable(parcel, readHeader4, zzan.CREATOR);
                            break;
                        case 3:
                            str10 = SafeParcelReader.createString(parcel, readHeader4);
                            break;
                        case 4:
                            multiFactorParcel2 = (MultiFactorParcel) SafeParcelReader.createParcelable(parcel, readHeader4, MultiFactorParcel.CREATOR);
                            break;
                        case 5:
                            userResponseParcel2 = (UserResponseParcel) SafeParcelReader.createParcelable(parcel, readHeader4, UserResponseParcel.CREATOR);
                            break;
                        case 6:
                            arrayList5 = SafeParcelReader.createTypedList(parcel, readHeader4, ProviderDataParcel.CREATOR);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, readHeader4);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader5);
                // The arguments go in field-id order 1 to 6.
                return new AuthResponseParcel(arrayList4, zzan3, str10, multiFactorParcel2, userResponseParcel2, arrayList5);
            case 7:
                // This and cases 13 and 22 share one shape: a single string field with id 1,
                // passed to a one-argument constructor.
                int validateObjectHeader6 = SafeParcelReader.validateObjectHeader(parcel);
                String str11 = null;
                while (parcel.dataPosition() < validateObjectHeader6) {
                    int readHeader5 = SafeParcelReader.readHeader(parcel);
                    // Every id except 1 is skipped, so extra fields from a newer writer are
                    // ignored, and a parcel without id 1 yields a null string.
                    if (SafeParcelReader.getFieldId(readHeader5) != 1) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader5);
                    } else {
                        str11 = SafeParcelReader.createString(parcel, readHeader5);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader6);
                return new SingleStringParcel(str11);
            case 8:
                // This is a two-string reader. The if/else chain does the same work as the switch
                // form used elsewhere, with ids 1 and 2 handled and every other id skipped.
                int validateObjectHeader7 = SafeParcelReader.validateObjectHeader(parcel);
                String str12 = null;
                String str13 = null;
                while (parcel.dataPosition() < validateObjectHeader7) {
                    int readHeader6 = SafeParcelReader.readHeader(parcel);
                    int fieldId = SafeParcelReader.getFieldId(readHeader6);
                    if (fieldId == 1) {
                        str12 = SafeParcelReader.createString(parcel, readHeader6);
                    } else if (fieldId != 2) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader6);
                    } else {
                        str13 = SafeParcelReader.createString(parcel, readHeader6);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader7);
                return new StringPairParcel(str12, str13);
            case 9:
                // Reads five fields, then builds zzan, which is the only branch here besides the
                // default one that uses a no-argument constructor followed by field assignment.
                int validateObjectHeader8 = SafeParcelReader.validateObjectHeader(parcel);
                String str14 = null;
                String str15 = null;
                ArrayList arrayList6 = null;
                ArrayList arrayList7 = null;
                UserResponseParcel userResponseParcel3 = null;
                while (parcel.dataPosition() < validateObjectHeader8) {
                    int readHeader7 = SafeParcelReader.readHeader(parcel);
                    int fieldId2 = SafeParcelReader.getFieldId(readHeader7);
                    if (fieldId2 == 1) {
                        str14 = SafeParcelReader.createString(parcel, readHeader7);
                    } else if (fieldId2 == 2) {
                        str15 = SafeParcelReader.createString(parcel, readHeader7);
                    } else if (fieldId2 == 3) {
                        arrayList6 = SafeParcelReader.createTypedList(parcel, readHeader7, PhoneMultiFactorInfo.CREATOR);
                    } else if (fieldId2 == 4) {
                        arrayList7 = SafeParcelReader.createTypedList(parcel, readHeader7, ProviderDataParcel.CREATOR);
                    } else if (fieldId2 != 5) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader7);
                    } else {
                        userResponseParcel3 = (UserResponseParcel) SafeParcelReader.createParcelable(parcel, readHeader7, UserResponseParcel.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader8);
                // The object is created only after ensureAtEnd succeeds, so a parse failure never
                // leaves a half-filled instance behind. The five values go into a to e in field-id
                // order 1 to 5.
                zzan zzan4 = new zzan();
                zzan4.a = str14;
                zzan4.b = str15;
                zzan4.c = arrayList6;
                zzan4.d = arrayList7;
                zzan4.e = userResponseParcel3;
                return zzan4;
            case 10:
                // Builds TripleStringParcel from three strings with ids 1 to 3, passed in id
                // order.
                int validateObjectHeader9 = SafeParcelReader.validateObjectHeader(parcel);
                String str16 = null;
                String str17 = null;
                String str18 = null;
                while (parcel.dataPosition() < validateObjectHeader9) {
                    int readHeader8 = SafeParcelReader.readHeader(parcel);
                    int fieldId3 = SafeParcelReader.getFieldId(readHeader8);
                    if (fieldId3 == 1) {
                        str16 = SafeParcelReader.createString(parcel, readHeader8);
                    } else if (fieldId3 == 2) {
                        str17 = SafeParcelReader.createString(parcel, readHeader8);
                    } else if (fieldId3 != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader8);
                    } else {
                        str18 = SafeParcelReader.createString(parcel, readHeader8);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader9);
                return new TripleStringParcel(str16, str17, str18);
            case 11:
                // Builds PhoneAuthCredential. Ids 1, 2, 4, 5 and 6 are read, and id 3 has no
                // branch, so it is skipped like any unknown field.
                int validateObjectHeader10 = SafeParcelReader.validateObjectHeader(parcel);
                String str19 = null;
                String str20 = null;
                String str21 = null;
                String str22 = null;
                boolean z3 = false;
                while (parcel.dataPosition() < validateObjectHeader10) {
                    int readHeader9 = SafeParcelReader.readHeader(parcel);
                    int fieldId4 = SafeParcelReader.getFieldId(readHeader9);
                    if (fieldId4 == 1) {
                        str19 = SafeParcelReader.createString(parcel, readHeader9);
                    } else if (fieldId4 == 2) {
                        str20 = SafeParcelReader.createString(parcel, readHeader9);
                    } else if (fieldId4 == 4) {
                        str21 = SafeParcelReader.createString(parcel, readHeader9);
                    } else if (fieldId4 == 5) {
                        z3 = SafeParcelReader.readBoolean(parcel, readHeader9);
                    } else if (fieldId4 != 6) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader9);
                    } else {
                        str22 = SafeParcelReader.createString(parcel, readHeader9);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader10);
                // The arguments go in order as field 1, field 2, field 4, the boolean from field
                // 5, then field 6.
                return new PhoneAuthCredential(str19, str20, str21, z3, str22);
            case 12:
                // Builds PhoneMultiFactorInfo from three strings and one long.
                int validateObjectHeader11 = SafeParcelReader.validateObjectHeader(parcel);
                String str23 = null;
                String str24 = null;
                String str25 = null;
                // The long defaults to 0 when field 3 is absent.
                long j3 = 0;
                while (parcel.dataPosition() < validateObjectHeader11) {
                    int readHeader10 = SafeParcelReader.readHeader(parcel);
                    int fieldId5 = SafeParcelReader.getFieldId(readHeader10);
                    if (fieldId5 == 1) {
                        str25 = SafeParcelReader.createString(parcel, readHeader10);
                    } else if (fieldId5 == 2) {
                        str24 = SafeParcelReader.createString(parcel, readHeader10);
                    } else if (fieldId5 == 3) {
                        j3 = SafeParcelReader.readLong(parcel, readHeader10);
                    } else if (fieldId5 != 4) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader10);
                    } else {
                        str23 = SafeParcelReader.createString(parcel, readHeader10);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader11);
                // The arguments are reordered relative to the field ids. The long from field 3
                // comes first, then fields 1, 2 and 4, so a parcel with ids 1="a", 2="b", 3=5,
                // 4="c" produces (5, "a", "b", "c").
                return new PhoneMultiFactorInfo(j3, str25, str24, str23);
            case 13:
                // Builds TokenStringParcel from one string with id 1. Every other id is skipped.
                int validateObjectHeader12 = SafeParcelReader.validateObjectHeader(parcel);
                String str26 = null;
                while (parcel.dataPosition() < validateObjectHeader12) {
                    int readHeader11 = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(readHeader11) != 1) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader11);
                    } else {
                        str26 = SafeParcelReader.createString(parcel, readHeader11);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader12);
                return new TokenStringParcel(str26);
            case 14:
                // Builds ProviderDataParcel from two strings, a long and a nested zzaml object.
                int validateObjectHeader13 = SafeParcelReader.validateObjectHeader(parcel);
                String str27 = null;
                String str28 = null;
                zzaml zzaml = null;
                long j4 = 0;
                while (parcel.dataPosition() < validateObjectHeader13) {
                    int readHeader12 = SafeParcelReader.readHeader(parcel);
                    int fieldId6 = SafeParcelReader.getFieldId(readHeader12);
                    if (fieldId6 == 1) {
                        str27 = SafeParcelReader.createString(parcel, readHeader12);
                    } else if (fieldId6 == 2) {
                        str28 = SafeParcelReader.createString(parcel, readHeader12);
                    } else if (fieldId6 == 3) {
                        j4 = SafeParcelReader.readLong(parcel, readHeader12);
                    } else if (fieldId6 != 4) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader12);
                    } else {
                        // The nested object is read through zzaml's own CREATOR inside field 4's
                        // payload.
                        zzaml = (zzaml) SafeParcelReader.createParcelable(parcel, readHeader12, zzaml.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader13);
                // The arguments follow field-id order 1 to 4.
                return new ProviderDataParcel(str27, str28, j4, zzaml);
            case 15:
                // Builds StringPairWithIdParcel from two strings with ids 1 and 2, passed in id
                // order.
                int validateObjectHeader14 = SafeParcelReader.validateObjectHeader(parcel);
                String str29 = null;
                String str30 = null;
                while (parcel.dataPosition() < validateObjectHeader14) {
                    int readHeader13 = SafeParcelReader.readHeader(parcel);
                    int fieldId7 = SafeParcelReader.getFieldId(readHeader13);
                    if (fieldId7 == 1) {
                        str29 = SafeParcelReader.createString(parcel, readHeader13);
                    } else if (fieldId7 != 2) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader13);
                    } else {
                        str30 = SafeParcelReader.createString(parcel, readHeader13);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader14);
                return new StringPairWithIdParcel(str29, str30);
            case 16:
                // Builds UserProfileChangeRequest from ids 2 to 5. No branch reads id 1, so it is
                // always skipped.
                int validateObjectHeader15 = SafeParcelReader.validateObjectHeader(parcel);
                String str31 = null;
                String str32 = null;
                boolean z4 = false;
                boolean z5 = false;
                while (parcel.dataPosition() < validateObjectHeader15) {
                    int readHeader14 = SafeParcelReader.readHeader(parcel);
                    int fieldId8 = SafeParcelReader.getFieldId(readHeader14);
                    if (fieldId8 == 2) {
                        str31 = SafeParcelReader.createString(parcel, readHeader14);
                    } else if (fieldId8 == 3) {
                        str32 = SafeParcelReader.createString(parcel, readHeader14);
                    } else if (fieldId8 == 4) {
                        z4 = SafeParcelReader.readBoolean(parcel, readHeader14);
                    } else if (fieldId8 != 5) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader14);
                    } else {
                        z5 = SafeParcelReader.readBoolean(parcel, readHeader14);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader15);
                // The arguments go in order as field 2, field 3 and the two booleans from fields 4
                // and 5. Both booleans default to false when absent.
                return new UserProfileChangeRequest(str31, str32, z4, z5);
            case 17:
                // This reads no SafeParcel header and no end check, just two values in a fixed
                // order: a PendingIntent loaded with ReviewInfo's class loader, then an int that
                // becomes true when nonzero. The writer must put them in the same order, because
                // nothing here checks field ids.
                return new ReviewInfoData((PendingIntent) parcel.readParcelable(ReviewInfo.class.getClassLoader()), parcel.readInt() != 0);
            case 18:
                // Builds ActionCodeSettings from eleven fields: eight strings, two booleans and
                // one int.
                int validateObjectHeader16 = SafeParcelReader.validateObjectHeader(parcel);
                int i = 0;
                String str33 = null;
                String str34 = null;
                String str35 = null;
                String str36 = null;
                String str37 = null;
                String str38 = null;
                String str39 = null;
                String str40 = null;
                boolean z6 = false;
                boolean z7 = false;
                while (parcel.dataPosition() < validateObjectHeader16) {
                    int readHeader15 = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(readHeader15)) {
                        case 1:
                            str33 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        case 2:
                            str34 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        case 3:
                            str35 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        case 4:
                            str36 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        case 5:
                            z6 = SafeParcelReader.readBoolean(parcel, readHeader15);
                            break;
                        case 6:
                            str37 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        case 7:
                            z7 = SafeParcelReader.readBoolean(parcel, readHeader15);
                            break;
                        case 8:
                            str38 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        case 9:
                            // Field 9 is the only int field in this case and defaults to 0 when
                            // absent.
                            i = SafeParcelReader.readInt(parcel, readHeader15);
                            break;
                        case 10:
                            str39 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        case 11:
                            str40 = SafeParcelReader.createString(parcel, readHeader15);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, readHeader15);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader16);
                // The arguments follow field ids 1 to 11 in order. The boolean from field 5 sits
                // between fields 4 and 6, and the int from field 9 sits between fields 8 and 10.
                return new ActionCodeSettings(str33, str34, str35, str36, z6, str37, z7, str38, i, str39, str40);
            case 19:
                // Builds ProviderListParcel from two typed lists. Field 1 is decoded by
                // PhoneMultiFactorInfo's creator and field 2 by ProviderDataParcel's creator.
                int validateObjectHeader17 = SafeParcelReader.validateObjectHeader(parcel);
                ArrayList arrayList8 = null;
                ArrayList arrayList9 = null;
                while (parcel.dataPosition() < validateObjectHeader17) {
                    int readHeader16 = SafeParcelReader.readHeader(parcel);
                    int fieldId9 = SafeParcelReader.getFieldId(readHeader16);
                    if (fieldId9 == 1) {
                        arrayList8 = SafeParcelReader.createTypedList(parcel, readHeader16, PhoneMultiFactorInfo.CREATOR);
                    } else if (fieldId9 != 2) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader16);
                    } else {
                        arrayList9 = SafeParcelReader.createTypedList(parcel, readHeader16, ProviderDataParcel.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader17);
                // Either list stays null if its field is absent, rather than becoming an empty
                // list.
                return new ProviderListParcel(arrayList8, arrayList9);
            case 20:
                // Builds MultiFactorParcel from six strings and one nested zzamn object in field
                // 4.
                int validateObjectHeader18 = SafeParcelReader.validateObjectHeader(parcel);
                String str41 = null;
                String str42 = null;
                String str43 = null;
                zzamn zzamn = null;
                String str44 = null;
                String str45 = null;
                String str46 = null;
                while (parcel.dataPosition() < validateObjectHeader18) {
                    int readHeader17 = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(readHeader17)) {
                        case 1:
                            str41 = SafeParcelReader.createString(parcel, readHeader17);
                            break;
                        case 2:
                            str42 = SafeParcelReader.createString(parcel, readHeader17);
                            break;
                        case 3:
                            str43 = SafeParcelReader.createString(parcel, readHeader17);
                            break;
                        case 4:
                            // The nested object in field 4 is decoded through zzamn's own CREATOR.
                            zzamn = (zzamn) SafeParcelReader.createParcelable(parcel, readHeader17, zzamn.CREATOR);
                            break;
                        case 5:
                            str44 = SafeParcelReader.createString(parcel, readHeader17);
                            break;
                        case 6:
                            str45 = SafeParcelReader.createString(parcel, readHeader17);
                            break;
                        case 7:
                            str46 = SafeParcelReader.createString(parcel, readHeader17);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, readHeader17);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader18);
                // The arguments follow field-id order 1 to 7.
                return new MultiFactorParcel(str41, str42, str43, zzamn, str44, str45, str46);
            case 21:
                // Builds EmailAuthCredential from four strings with ids 1 to 4 and a boolean with
                // id 5, passed in id order.
                int validateObjectHeader19 = SafeParcelReader.validateObjectHeader(parcel);
                String str47 = null;
                String str48 = null;
                String str49 = null;
                String str50 = null;
                boolean z8 = false;
                while (parcel.dataPosition() < validateObjectHeader19) {
                    int readHeader18 = SafeParcelReader.readHeader(parcel);
                    int fieldId10 = SafeParcelReader.getFieldId(readHeader18);
                    if (fieldId10 == 1) {
                        str47 = SafeParcelReader.createString(parcel, readHeader18);
                    } else if (fieldId10 == 2) {
                        str48 = SafeParcelReader.createString(parcel, readHeader18);
                    } else if (fieldId10 == 3) {
                        str49 = SafeParcelReader.createString(parcel, readHeader18);
                    } else if (fieldId10 == 4) {
                        str50 = SafeParcelReader.createString(parcel, readHeader18);
                    } else if (fieldId10 != 5) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader18);
                    } else {
                        z8 = SafeParcelReader.readBoolean(parcel, readHeader18);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader19);
                return new EmailAuthCredential(str47, str48, str49, str50, z8);
            case 22:
                // Builds StringValueParcel from one string with id 1. Every other id is skipped.
                int validateObjectHeader20 = SafeParcelReader.validateObjectHeader(parcel);
                String str51 = null;
                while (parcel.dataPosition() < validateObjectHeader20) {
                    int readHeader19 = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(readHeader19) != 1) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader19);
                    } else {
                        str51 = SafeParcelReader.createString(parcel, readHeader19);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader20);
                return new StringValueParcel(str51);
            case 23:
                // As with indices 0 to 2, the parcel goes straight to the constructor and is not
                // read here.
                return new ParcelableResultD(parcel);
            case 24:
                // Builds ProviderUserParcel from two strings and a boolean that defaults to false
                // when field 3 is absent.
                int validateObjectHeader21 = SafeParcelReader.validateObjectHeader(parcel);
                String str52 = null;
                String str53 = null;
                boolean z9 = false;
                while (parcel.dataPosition() < validateObjectHeader21) {
                    int readHeader20 = SafeParcelReader.readHeader(parcel);
                    int fieldId11 = SafeParcelReader.getFieldId(readHeader20);
                    if (fieldId11 == 1) {
                        str52 = SafeParcelReader.createString(parcel, readHeader20);
                    } else if (fieldId11 == 2) {
                        str53 = SafeParcelReader.createString(parcel, readHeader20);
                    } else if (fieldId11 != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader20);
                    } else {
                        z9 = SafeParcelReader.readBoolean(parcel, readHeader20);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader21);
                return new ProviderUserParcel(str52, str53, z9);
            default:
                // Reached for every creatorIndex outside 0 to 24. It reads three nested objects,
                // decoded by the creators of UserResponseParcel, ProviderUserParcel and
                // MultiFactorParcel.
                int validateObjectHeader22 = SafeParcelReader.validateObjectHeader(parcel);
                UserResponseParcel userResponseParcel = null;
                ProviderUserParcel providerUserParcel = null;
                MultiFactorParcel multiFactorParcel3 = null;
                while (parcel.dataPosition() < validateObjectHeader22) {
                    int readHeader21 = SafeParcelReader.readHeader(parcel);
                    int fieldId12 = SafeParcelReader.getFieldId(readHeader21);
                    if (fieldId12 == 1) {
                        userResponseParcel = (UserResponseParcel) SafeParcelReader.createParcelable(parcel, readHeader21, UserResponseParcel.CREATOR);
                    } else if (fieldId12 == 2) {
                        providerUserParcel = (ProviderUserParcel) SafeParcelReader.createParcelable(parcel, readHeader21, ProviderUserParcel.CREATOR);
                    } else if (fieldId12 != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader21);
                    } else {
                        multiFactorParcel3 = (MultiFactorParcel) SafeParcelReader.createParcelable(parcel, readHeader21, MultiFactorParcel.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader22);
                // As with zzan at index 9, the object is created only after the end check, and the
                // three decoded values are assigned to its fields directly.
                UserRecordParcel userRecordParcel = new UserRecordParcel();
                userRecordParcel.userResponse = userResponseParcel;
                userRecordParcel.providerUser = providerUserParcel;
                userRecordParcel.multiFactor = multiFactorParcel3;
                return userRecordParcel;
        }
    }

    /**
     * Builds an empty array of length i for the type that matches creatorIndex, with every slot
     * null. A negative i throws NegativeArraySizeException, as for any Java array creation.
     */
    @Override
    public final Object[] newArray(int i) {
        // The case labels mirror those in createFromParcel, and any index outside 0 to 24 again
        // goes to the UserRecordParcel default.
        switch (this.creatorIndex) {
            case 0:
                return new ParcelableResultA[i];
            case 1:
                return new ParcelableResultB[i];
            case 2:
                return new ParcelableResultC[i];
            case 3:
                return new ContactInfoParcel[i];
            case 4:
                return new UserResponseParcel[i];
            case 5:
                return new TimestampPairParcel[i];
            case 6:
                return new AuthResponseParcel[i];
            case 7:
                return new SingleStringParcel[i];
            case 8:
                return new StringPairParcel[i];
            case 9:
                // Index 9 returns a zzan array, matching the zzan object that createFromParcel
                // builds for the same index.
                return new zzan[i];
            case 10:
                return new TripleStringParcel[i];
            case 11:
                return new PhoneAuthCredential[i];
            case 12:
                return new PhoneMultiFactorInfo[i];
            case 13:
                return new TokenStringParcel[i];
            case 14:
                return new ProviderDataParcel[i];
            case 15:
                return new StringPairWithIdParcel[i];
            case 16:
                return new UserProfileChangeRequest[i];
            case 17:
                // Index 17 returns a ReviewInfo array, while createFromParcel builds
                // ReviewInfoData for the same index.
                return new ReviewInfo[i];
            case 18:
                return new ActionCodeSettings[i];
            case 19:
                return new ProviderListParcel[i];
            case 20:
                return new MultiFactorParcel[i];
            case 21:
                return new EmailAuthCredential[i];
            case 22:
                return new StringValueParcel[i];
            case 23:
                return new ParcelableResultD[i];
            case 24:
                return new ProviderUserParcel[i];
            default:
                // This shares the catch-all rule with createFromParcel, so an out-of-range index
                // still yields arrays of UserRecordParcel.
                return new UserRecordParcel[i];
        }
    }
}
