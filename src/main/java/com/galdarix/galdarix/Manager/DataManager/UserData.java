/*
 * Builds and parses the semicolon-delimited text that describes a player's industries, cash and
 * shield expiry, and turns another player's copy of that text into display labels and IDs.
 * getUserServerData assembles the record from the local DAOs. Its first field is a pipe-separated
 * list of "position,typeId,industryId,level" entries made by getLocalUserIndustries, and
 * getUserIndustries, getIndustryTypeId and getIndustryId split it apart again, so both sides must
 * keep the same field order. Each list builder has a ByPos lookup that walks the entries in the
 * same order with the same filter, so a position chosen from a built list maps back to its IDs.
 */
package com.galdarix.galdarix.Manager.DataManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.math.BigInteger;
import java.util.ArrayList;

public class UserData
{
	/**
	 * Held for DAO lookups and string resources; get stores the application context here rather
	 * than the caller's.
	 */
	public Context context;

	public UserData(Context appContext)
	{
		context = appContext;
	}


	/**
	 * Each call builds a new instance, and nothing is cached between calls.
	 */
	public static synchronized UserData get(Context c)
	{
		UserData userData = new UserData(c.getApplicationContext());
		return userData;
	}


	/**
	 * The result looks like "1,2,7,3|2,4,1,0;5000;shield;": industries, then cash, then shield
	 * expiry, each followed by a semicolon. getUserIndustries reads field 0 and getCash reads
	 * field 1, so the order of the fields must not change.
	 */
	public String getUserServerData(Integer IDServer)
	{
		String ClusterSubData=getLocalUserIndustries(IDServer);

		String strCash = String.valueOf(DAOMoney.get(context).getCash(IDServer.intValue()));

		String strShieldExpire = DAOUsers.get(context).getShieldExpire(IDServer.intValue());

		String strUserServerData = ClusterSubData + ";" + strCash + ";" + strShieldExpire + ";";

		return strUserServerData;
	}


	/**
	 * Produces "versionCode;", which getLocalVersion reads back as field 0.
	 */
	public String getUserGeneralData()
	{
			// Stays 0 if the package lookup fails, so the string is then "0;".
			int versionCode=0;
			try
			{
				PackageInfo pi;
				pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = pi.versionCode;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}

		StringBuilder strbuilder = new StringBuilder();
		strbuilder.append(versionCode).append(";");

		return strbuilder.toString();
	}

	/**
	 * Joins up to five industry names from the data's industry field. Three names A, B, C trace as
	 * "A, ", then "A, B, ", then the last one adds " C", giving "A, B,  C". A single entry gives "
	 * A". An empty industry field splits to one empty entry, which has no index 1, so the method
	 * returns null.
	 */
	public String getUserMainIndustries(String strUserData)
	{

		try
		{
			String strIndustry;
			String strSingleIndustry;
			String[] strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");

			String strPrint = "";
			Integer IDIndustryType;
			Integer IDIndustry;
			String strIndustryName;
			Log.d(UserData.class.getName(), "getLocalUserIndustries strUserData " + strUserData);
			Log.d(UserData.class.getName(), "getLocalUserIndustries length " + strSeparatedIndustries.length);
			for (int i = 0; i < strSeparatedIndustries.length; i++)
			{
				strIndustry = strSeparatedIndustries[i];

				DAOConfiguration daoConfiguration=DAOConfiguration.get(context);
				IDIndustryType = getIndustryTypeId(strIndustry);
				IDIndustry = getIndustryId(strIndustry);
				Log.d(UserData.class.getName(), "getLocalUserIndustries added strIndustry " + strIndustry);
				strIndustryName = daoConfiguration.getIndustryName(IDIndustryType, IDIndustry);
				Log.d(UserData.class.getName(), "getLocalUserIndustries added strIndustryName " + strIndustryName);

				// The fifth entry (i == 4) or the last entry ends the text, so at most five names
				// appear.
				if (i == 4 || i == strSeparatedIndustries.length-1)
				{
					strSingleIndustry = strIndustryName;
					strPrint += " " + strSingleIndustry;
					break;
				}
				else
				{
					if(i==0)
					{
						strSingleIndustry = strIndustryName + ", ";
						strPrint = strSingleIndustry;
					}
					else
					{
						strSingleIndustry = strIndustryName + ", ";
						strPrint += strSingleIndustry;
					}
				}
			}

			return strPrint;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// Reached when an entry has fewer than three comma fields. A non-numeric field throws
			// NumberFormatException instead, which is not caught here.
			return null;
		}
	}


	/**
	 * Keeps only the other user's industries for which the local user owns at least one factory on
	 * the active server. getOtherUserCommonIDIndustryTypeByPos and
	 * getOtherUserCommonIDIndustryByPos apply the same filter, so an index into this array maps to
	 * the same entry there.
	 */
	public CharSequence[] getOtherUserCommonIndustries(String strUserData)
	{
		DAOFactories daoFactories=DAOFactories.get(context);
		Integer IDServer=DAOUsers.get(context).getActiveServer();

		String strIndustry;
		String[] strSeparatedIndustries;
		ArrayList<CharSequence> csMyIndustries = new ArrayList<CharSequence>();
		Integer IDIndustryType;
		Integer IDIndustry;
		CharSequence strIndustryName;

		try
		{
			strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");
			Log.d(UserData.class.getName(), "getOtherUserCommonIndustries strUserData " + strUserData);
			Log.d(UserData.class.getName(), "getOtherUserCommonIndustries length " + strSeparatedIndustries.length);
			for (int i=0;i<strSeparatedIndustries.length;i++)
			{
				DAOConfiguration daoConfiguration=DAOConfiguration.get(context);
				strIndustry = strSeparatedIndustries[i];
				IDIndustryType=getIndustryTypeId(strIndustry);
				IDIndustry=getIndustryId(strIndustry);
				if(daoFactories.getFactoriesOwned(IDServer,IDIndustryType,IDIndustry)>0)
				{
					Log.d(UserData.class.getName(), "getOtherUserCommonIndustries added strIndustry " + strIndustry);

					// The cost comes from the other user's level for this industry, because
					// strUserData is passed to getChallengeCost. The type ID goes first, and
					// getChallengeCost compares its first argument with the type field.
					strIndustryName = daoConfiguration.getIndustryName(IDIndustryType,IDIndustry)+"\n"+context.getString(R.string.Cost)+": "+UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(getChallengeCost(IDIndustryType,IDIndustry,strUserData)));
					csMyIndustries.add(strIndustryName);
					Log.d(UserData.class.getName(), "getOtherUserCommonIndustries added strIndustryName " + strIndustryName);
				}
			}
			// An empty array means none of the other user's industries are owned locally.
			return csMyIndustries.toArray(new CharSequence[csMyIndustries.size()]);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * position counts only owned entries, in the same order as getOtherUserCommonIndustries builds
	 * its array. For example, with entries X (not owned), Y (owned) and Z (owned), position 1
	 * returns Z's type ID.
	 */
	public Integer getOtherUserCommonIDIndustryTypeByPos(String strUserData, Integer position)
	{
		DAOFactories daoFactories=DAOFactories.get(context);
		Context context=this.context;
		Integer IDServer=DAOUsers.get(context).getActiveServer();

		String strIndustry;
		String[] strSeparatedIndustries;
		Integer IDIndustryType;
		Integer IDIndustry;

		int counter=0;

		try
		{
			strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");
			Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos length " + strSeparatedIndustries.length);

			for (int i = 0; i<strSeparatedIndustries.length;i++)
			{
				strIndustry = strSeparatedIndustries[i];
				IDIndustryType=getIndustryTypeId(strIndustry);
				IDIndustry=getIndustryId(strIndustry);

				Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos IDIndustryType " + IDIndustryType);
				Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos IDIndustry " + IDIndustry);

				if(daoFactories.getFactoriesOwned(IDServer,IDIndustryType,IDIndustry)>0)
				{
					Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos owned");
					// The counter only advances on owned entries, so skipped entries don't shift
					// positions.
					if(counter==position)
					{
						return IDIndustryType;
					}
					counter++;
				}
			}

			Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos strUserData " + strUserData);
			Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos length " + strSeparatedIndustries.length);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
		//noncommon industry
		Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos not owned");
		// Reached when position is past the last owned entry. Callers get 0 here but null for a
		// malformed entry.
		return 0;
	}

	/**
	 * Same walk and filter as getOtherUserCommonIDIndustryTypeByPos, but it returns the industry
	 * ID. The log tags reuse the type method's name.
	 */
	public Integer getOtherUserCommonIDIndustryByPos(String strUserData, Integer position)
	{
		DAOFactories daoFactories=DAOFactories.get(context);
		Context context=this.context;
		Integer IDServer=DAOUsers.get(context).getActiveServer();

		String strIndustry;
		String[] strSeparatedIndustries;
		Integer IDIndustryType;
		Integer IDIndustry;

		int counter=0;

		try
		{
			strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");
			Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos length " + strSeparatedIndustries.length);

			for (int i = 0; i<strSeparatedIndustries.length;i++)
			{
				strIndustry = strSeparatedIndustries[i];
				IDIndustryType=getIndustryTypeId(strIndustry);
				IDIndustry=getIndustryId(strIndustry);

				Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos IDIndustryType " + IDIndustryType);
				Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos IDIndustry " + IDIndustry);

				if(daoFactories.getFactoriesOwned(IDServer,IDIndustryType,IDIndustry)>0)
				{
					Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos owned");
					if(counter==position)
					{
						return IDIndustry;
					}
					counter++;
				}
			}

			Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos strUserData " + strUserData);
			Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos length " + strSeparatedIndustries.length);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
		//noncommon industry
		Log.d(UserData.class.getName(), "getOtherUserCommonIDIndustryTypeByPos not owned");
		return 0;
	}

	/**
	 * Labels the first five of the other user's industries (i from 0 to 4) with name and challenge
	 * cost, with no ownership filter. getOtherUserMainIDIndustryTypeByPos and
	 * getOtherUserMainIDIndustryTByPos index the same split list directly.
	 */
	public CharSequence[] getOtherUserMainIndustries(String strUserData)
	{
		String strIndustry;
		String[] strSeparatedIndustries;
		ArrayList<CharSequence> csMyIndustries = new ArrayList<CharSequence>();
		Integer IDIndustryType;
		Integer IDIndustry;
		CharSequence strIndustryName;

		try
		{
			strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");
			Log.d(UserData.class.getName(), "getLocalUserIndustries strUserData " + strUserData);
			Log.d(UserData.class.getName(), "getLocalUserIndustries length " + strSeparatedIndustries.length);
			for (int i=0;i<strSeparatedIndustries.length;i++)
			{
				DAOConfiguration daoConfiguration=DAOConfiguration.get(context);
				strIndustry = strSeparatedIndustries[i];
				IDIndustryType=getIndustryTypeId(strIndustry);
				IDIndustry=getIndustryId(strIndustry);
				Log.d(UserData.class.getName(), "getLocalUserIndustries added strIndustry " + strIndustry);

				strIndustryName = daoConfiguration.getIndustryName(IDIndustryType,IDIndustry)+"\n"+context.getString(R.string.Cost)+": "+UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(getChallengeCost(IDIndustryType,IDIndustry,strUserData)));
				csMyIndustries.add(strIndustryName);
				Log.d(UserData.class.getName(), "getLocalUserIndustries added strIndustryName " + strIndustryName);

				// Breaks after the fifth label has been added.
				if (i == 4)
				{
					break;
				}
			}
			return csMyIndustries.toArray(new CharSequence[csMyIndustries.size()]);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Indexes the unfiltered entry list, so position matches the order of
	 * getOtherUserMainIndustries.
	 */
	public Integer getOtherUserMainIDIndustryTypeByPos(String strUserData, Integer position)
	{
		String strIndustry;
		String[] strSeparatedIndustries;
		Integer IDIndustryType;

		try
		{
			strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");
			Log.d(UserData.class.getName(), "getOtherUserMainIDIndustryTypeByPos strUserData " + strUserData);
			Log.d(UserData.class.getName(), "getOtherUserMainIDIndustryTypeByPos length " + strSeparatedIndustries.length);

			strIndustry=strSeparatedIndustries[position];
			IDIndustryType=getIndustryTypeId(strIndustry);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// An out-of-range position or a short entry yields 0, not null.
			return 0;
		}

		return IDIndustryType;
	}

	/**
	 * Counterpart of getOtherUserMainIDIndustryTypeByPos that returns the industry ID taken from
	 * the third comma field.
	 */
	public Integer getOtherUserMainIDIndustryTByPos(String strUserData, Integer position)
	{
		String strIndustry;
		String[] strSeparatedIndustries;
		Integer IDIndustry;

		try
		{
			strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");
			Log.d(UserData.class.getName(), "getOtherUserMainIDIndustryTByPos strUserData " + strUserData);
			Log.d(UserData.class.getName(), "getOtherUserMainIDIndustryTByPos length " + strSeparatedIndustries.length);

			strIndustry=strSeparatedIndustries[position];
			IDIndustry=getIndustryId(strIndustry);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return 0;
		}

		return IDIndustry;
	}

	/**
	 * Field 1 of a "position,typeId,industryId,level" entry. A short entry throws
	 * ArrayIndexOutOfBoundsException, which the callers catch.
	 */
	public final int getIndustryTypeId(String IndustryString)
	{
			return Integer.parseInt(IndustryString.split(",")[1]);
	}

	public final int getIndustryId(String IndustryString)
	{
			return Integer.parseInt(IndustryString.split(",")[2]);
	}

	/**
	 * Rows become 1-based entries joined by "|" with no trailing separator. Two rows give
	 * "1,2,7,3|2,4,1,0", and no rows give "".
	 */
	public String getLocalUserIndustries(Integer IDServer)
	{
		Cursor cursor = DAOUsers.get(context).getTraditionalUserIndustries(IDServer);
		StringBuilder strbuilder = new StringBuilder("");
		while (cursor.moveToNext())
		{
			Integer regionNumber = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
			Integer IDIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
			Integer level = cursor.getInt(cursor.getColumnIndex("Levels"));
			Integer currentpos = cursor.getPosition() + 1;
			// When the 1-based position equals the row count, this is the last row, so no "|" is
			// added.
			if (cursor.getCount() == currentpos)
			{
				strbuilder.append(currentpos).append(",").append(regionNumber).append(",").append(IDIndustry).append(",").append(level);
			} else
			{
				strbuilder.append(currentpos).append(",").append(regionNumber).append(",").append(IDIndustry).append(",").append(level).append("|");
			}
		}
		// The cursor is closed only after the loop, and only once all rows are read.
		cursor.close();
	
		return strbuilder.toString();
	}

	/**
	 * Trimming removes spaces around the industry field before it is split on "|".
	 */
	public String getUserIndustries(String strUserData)
	{
		return strUserData.split(";")[0].trim();
	}

	/**
	 * Returns field 1 only if it parses as a whole number of any size. It returns null for null
	 * input, a missing field, or a non-numeric value.
	 */
	public String getCash(String strUserData)
	{
		try
		{
			if (strUserData == null)
			{
				return null;
			} else
			{
				String[] strSplit = strUserData.split(";");
				if(strSplit.length > 1) {
					// The parsed value is discarded; the parse only serves as validation through
					// NumberFormatException.
					new BigInteger(strSplit[1]);
					return strSplit[1];
				}

				return null;
			}
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Reads back the version code written by getUserGeneralData. Null input would throw here.
	 */
	public String getLocalVersion(String strUserGeneralData)
	{
		return strUserGeneralData.split(";")[0].trim();
	}

	/**
	 * Despite the parameter names, the first argument is compared with the entry's type field and
	 * the second with its industry field. The cost is the matched entry's level times 50000000000.
	 * A level of 0 or no matching entry gives "100000000000".
	 */
	public String getChallengeCost(int IDIndustry, int IDIndustryType,String strUserData)
	{
		BigInteger defaultcost=new BigInteger("50000000000");
		Log.d(UserData.class.getName(), "getChallengeCost userData " + strUserData);

		try
		{
			String strIndustry;
			String[] strSeparatedIndustries = getUserIndustries(strUserData).split("\\|");



			Integer CurrentIDIndustryType;
			Integer CurrentIDIndustry;
			Integer level;

			for (int i=0; i<strSeparatedIndustries.length;i++)
			{
				strIndustry = strSeparatedIndustries[i];
				CurrentIDIndustryType = getIndustryTypeId(strIndustry);
				CurrentIDIndustry = getIndustryId(strIndustry);


				if(IDIndustry==CurrentIDIndustryType && IDIndustryType==CurrentIDIndustry)
				{
					String IndustryParts[]=strIndustry.split(",");
					// An entry with exactly three fields passes this check, reads index 3, and
					// throws. The catch below then returns "100000000000".
					if(IndustryParts.length>2)
					{
						level=Integer.parseInt(IndustryParts[3]);
					}
					else
					{
						level=0;
					}

					if(level==0)
					{
						return "100000000000";
					}
					else
					{
						// BigInteger keeps the product from overflowing. For example, level 3
						// gives 3 × 50000000000 = "150000000000".
						BigInteger result=new BigInteger(String.valueOf(level)).multiply(defaultcost);
						return String.valueOf(result);
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		// Also returned after an ArrayIndexOutOfBoundsException. A non-numeric field throws
		// NumberFormatException, which is not caught.
		return "100000000000";
	}

}
