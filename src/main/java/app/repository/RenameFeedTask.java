/*
 * Runs inside the transaction opened by FeedRepository.renameFeed, deleting the old feed row and
 * its articles and inserting the feed under newId.
 */
package app.repository;


import com.sellara.rolly.App;
import com.sellara.rolly.entity.Feed;

public final class RenameFeedTask implements Runnable {

	public final Feed feed;
	public final String newId;

	public RenameFeedTask(Feed feed, String newId) {
		this.feed = feed;
		this.newId = newId;
	}

	@Override
	public final void run() {
		App.Companion.getDatabase().articleDao().deleteByFeed(feed.getId());
		FeedRepository.feedDao.deleteById(feed.getId());
		// Changes the caller's Feed object too, so it carries newId afterwards.
		feed.setId(newId);
		FeedRepository.feedDao.insert(feed);
	}
}
