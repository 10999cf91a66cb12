/*
 * Maps a format name or a numeric format code to an AudioFormatItem. Each item bundles a support
 * flag, its accepted names, a decoder generator and a parser. One lazily created shared factory
 * holds a fixed table. getFormatInfo matches by name and findFormatInfo by code; both return the
 * first supported match or null. The caller then uses generate() for a fresh decoder and
 * getParser() for the item's parser.
 */
package com.xz.base.core.player.stream;

public class AudioFormatFactory {

	public static final class AudioFormatItem {
		private final boolean mIsSupport;
		private final String[] mName;
		private final int mFormat;
		private final BaseDecoderGenerator mGenerator;
		private final BaseAudioParser mParser;
		public AudioFormatItem(int format, boolean isSupport, String[] names, BaseDecoderGenerator generator, BaseAudioParser parser){
			mFormat = format;
			mIsSupport = isSupport;
			mName = names;
			mGenerator = generator;
			mParser = parser;
		}
		public boolean isSupport(){
			return mIsSupport;
		}
		/**
		 * Compares param case-insensitively against every name and returns false when the item is
		 * unsupported or param is null, so "MP3" or "Audio/MPEG" match the MP3 entry.
		 */
		public final boolean isCompatible(final String param){
			boolean ret = false;
			if(isSupport() 
			&& param != null 
			&& mName != null){
				// check whether param match any one
				for(int i=0; i<mName.length; i++){
					if(mName[i].equalsIgnoreCase(param)){
						ret = true;
						break;
					}
				}
			}
			return ret;
		}
		public int getFormat(){
			return mFormat;
		}
		public BaseAudioDecoder generate(){
			// Each call asks the generator for a new decoder instance, while getParser hands back
			// the single parser built with the item.
			return mGenerator.newDecoder();
		}
		public BaseAudioParser getParser(){
			return mParser;
		}
	}
	private static AudioFormatFactory mInstance = null;
	public static final AudioFormatFactory getInstance(){
		if(mInstance == null){
			mInstance = new AudioFormatFactory();
		}
		return mInstance;
	}
	
	private AudioFormatItem[] mItems;
	private AudioFormatFactory(){
		mItems = new AudioFormatItem[]{
			new AudioFormatItem(
				SPAudioFormat.FORMAT_MP3, 
				true, 
				new String[]{"mp3", "audio/mpeg", "audio/mp3"},
				new MP3DecoderGenerator(),
				new MP3FileParser()
			)
		};
	}
	public final AudioFormatItem getFormatInfo(final String para){
		for(int i=0; i<mItems.length; i++){
			AudioFormatItem item = mItems[i];
			if(item.isCompatible(para)){
				return item;
			}
		}
		return null;
	}
	
	public final AudioFormatItem findFormatInfo(final int format){
		for(AudioFormatItem item : mItems){
			if(item.isSupport()){
				if(item.getFormat() == format){
					return item;
				}
			}
		}
		return null;
	}

}
