package com.syvobex.expresscoming.component.contact;

import java.util.Comparator;

public class ContactComparator implements Comparator<Contact> {
	@Override
	public int compare(Contact contactInfo1, Contact contactInfo2) {
		
		// Contacts lettered "#" sort after all others; two "#" entries compare as equal.
		if(contactInfo2.getLetter().equals("#")){
			return contactInfo1.getLetter().equals("#") ? 0 : -1;
		}else if(contactInfo1.getLetter().equals("#")){
			return 1;
		}else{
			return contactInfo1.getLetter().compareTo(contactInfo2.getLetter());
		}
		
	}
}
