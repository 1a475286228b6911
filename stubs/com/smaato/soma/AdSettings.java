// Stand-in for the Smaato ad settings: there is no ad server to hand the ids to.
package com.smaato.soma;

public class AdSettings{
	public void setPublisherId(long publisherId){
	}

	public void setAdspaceId(long adspaceId){
	}
}
